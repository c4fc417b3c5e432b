/*
 * Drives the settings screen of an app that has been set up. Toggles and sizes are written
 * straight to preferences, and the recovery key reaches the clipboard only after biometrics. A
 * factory reset must clear the stub server, Room and the preferences, then return to onboarding.
 * Notes past the retention or their expiresAt must be deleted at start and again when retention
 * shrinks.
 */
package com.mirovik.voidtype

import android.content.ClipboardManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.mirovik.voidtype.data.TypingSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * One day in milliseconds, for the timestamps seeded below.
 */
private const val DAY = 24 * 60 * 60 * 1000L

class SettingsTest : AppTest() {
    /**
     * Text of the first clip item. Calling toString on a null text gives the string "null" rather
     * than throwing, so a missing clip fails the comparison instead of the helper.
     */
    private fun clipboard() = app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString()

    @Test
    fun settingsApplyAndTheKeyIsCopiedOnlyAfterBiometrics() {
        launchSetUp()
        clickIcon("Settings")
        compose.onNode(isToggleable()).performClick()
        click("Small")
        assertEquals(false, settings.getBoolean("auto_clear_enabled", true))
        assertEquals("Small", settings.getString("text_size", null))
        clickIcon("Copy UUID")
        assertEquals(userId, clipboard())
        compose.onNodeWithContentDescription("Copy Key").performScrollTo().performClick()
        // The clipboard still holding the UUID shows that the key is not copied before the prompt
        // is answered.
        assertEquals(userId, clipboard())
        biometric()
        scenario.onActivity { assertEquals(it.viewModel.getRecoveryKey(), clipboard()) }
        compose.onNodeWithText("Mode: OFFICIAL").assertExists()
        clickIcon("Back")
        waitFor("Save & Clear")
    }

    @Test
    fun factoryResetWipesRemoteAndLocalNotesAndSettings() {
        launchSetUp()
        save("doomed")
        // Seeds a remote note in the stub so the reset's delete call has something to remove. The
        // wait below needs the user's entry gone from server.notes.
        server.notes[userId] = mutableMapOf("n" to remoteNote("n"))
        clickIcon("Settings")
        compose.onNodeWithText("Factory Reset").performScrollTo().performClick()
        click("Reset Everything")
        waitUntil { notes.isEmpty() && settings.all.isEmpty() && server.notes[userId] == null }
        waitFor("Welcome to Voidtype")
    }

    @Test
    fun oldAndExpiredNotesGoOnStartAndWhenRetentionShrinks() {
        val now = System.currentTimeMillis()
        runBlocking {
            val dao = app.database.typingDao()
            // "old" is 31 days old, past the 30 days used by default. "expired" has its expiresAt
            // in the past. "recent" is 2 days old and must be the only survivor at start.
            dao.insertOrUpdate(TypingSession(uuid = "old", encryptedContent = "", iv = "", timestamp = now - 31 * DAY))
            dao.insertOrUpdate(TypingSession(uuid = "expired", encryptedContent = "", iv = "", timestamp = now, expiresAt = now - 1))
            dao.insertOrUpdate(TypingSession(uuid = "recent", encryptedContent = "", iv = "", timestamp = now - 2 * DAY))
        }
        launchSetUp()
        waitUntil { notes.map { it.uuid } == listOf("recent") }
        clickIcon("Settings")
        // Dropping retention to 1 day puts the 2-day-old note out of range, so it must go without
        // a restart.
        click("1 days")
        waitUntil { notes.isEmpty() }
    }
}
