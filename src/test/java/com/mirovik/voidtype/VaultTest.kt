/*
 * Tests the Vault screen reached through the Menu drawer: listing, decrypt on tap behind
 * biometrics, single and bulk delete, and the three outcomes of Sync against the stub server
 * (unpaid, paid with a near subscription end, unreachable). Notes are created through the typing
 * screen with AppTest.save. The paid case seeds the stub with a note encrypted under the same
 * recovery key, so it can be decrypted after the pull.
 */
package com.mirovik.voidtype

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.mirovik.voidtype.data.CryptoManager
import java.text.DateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

class VaultTest : AppTest() {
    private fun openVault() {
        clickIcon("Menu")
        click("Vault")
    }

    @Test
    fun drawerSwitchesBetweenTypeAndVault() {
        launchSetUp()
        openVault()
        waitFor("The vault is empty.")
        clickIcon("Menu")
        click("Type")
        waitFor("Save & Clear")
    }

    @Test
    fun vaultListsNewestFirstDecryptsDeletesAndClears() {
        launchSetUp()
        save("older")
        // Keeps the two timestamps apart so the newest-first order is decided.
        Thread.sleep(5)
        save("newer")
        openVault()
        compose.onNodeWithText("Notes are kept for 30 days.").assertExists()
        // Takes the first row of getAllSync as the newer note. Its timestamp must appear on the
        // first card and be gone after the first Delete.
        val newest = notes.first().timestamp
        // substring lets the formatted date be part of a longer card label.
        compose.onAllNodesWithText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(newest)), substring = true)[0].assertExists()
        compose.onAllNodesWithText("Tap to decrypt")[0].performClick()
        biometric()
        compose.onNodeWithText("newer", substring = true).assertExists()
        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        waitUntil { notes.size == 1 && notes[0].timestamp != newest }
        click("Clear All")
        click("Delete All")
        waitFor("The vault is empty.")
    }

    @Test
    fun unpaidSyncIsRefusedWithAPaymentWarning() {
        launchSetUp()
        openVault()
        clickIcon("Sync")
        waitFor("Payment Required: Please subscribe to sync.")
    }

    @Test
    fun paidSyncPushesPullsAndWarnsOfTheSubscriptionEnd() {
        launchSetUp()
        // Paid for 10 more days, inside the stub's 30-day window, so auth/status answers with the
        // warning flag set.
        server.paidUntil[userId] = System.currentTimeMillis() + 10 * 24 * 60 * 60 * 1000L
        var key = ""
        scenario.onActivity { key = it.viewModel.getRecoveryKey()!! }
        val crypto = CryptoManager()
        val (content, iv) = crypto.encrypt("from afar", crypto.stringToKey(key))
        server.notes[userId] = mutableMapOf("r" to remoteNote("r", content = content, iv = iv))
        save("from here")
        openVault()
        clickIcon("Sync")
        waitFor("Subscription expires in less than 1 month. Renew to avoid data deletion.")
        waitUntil { notes.size == 2 }
        // Two notes on the server: the seeded r and the pushed local note, since the stub merges
        // pushes by id.
        assertEquals(2, server.notes[userId]!!.size)
        // Index 1 is the remote note, created before "from here" was saved and so older under
        // newest-first order.
        compose.onAllNodesWithText("Tap to decrypt")[1].performClick()
        biometric()
        compose.onNodeWithText("from afar", substring = true).assertExists()
    }

    @Test
    fun unreachableServerChangesNothing() {
        launchSetUp(unreachableUrl())
        save("stays")
        openVault()
        clickIcon("Sync")
        // There is no message to wait for here, so a fixed pause lets the failed request finish.
        // The asserts then check that no note was lost and that neither a warning nor an error was
        // set.
        Thread.sleep(500)
        compose.waitForIdle()
        assertEquals(1, notes.size)
        scenario.onActivity { assertEquals(null, it.viewModel.warning.value ?: it.viewModel.error.value) }
    }
}
