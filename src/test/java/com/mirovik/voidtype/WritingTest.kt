/*
 * Covers the typing screen. Save & Clear must store the text encrypted and empty the field, and
 * blank or over-1MB text is refused with a message. The draft must survive a trip to the Vault and
 * a restart. Auto-clear wipes untouched text after AUTO_CLEAR_DELAY only while it is enabled.
 */
package com.mirovik.voidtype

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import com.mirovik.voidtype.ui.screens.AUTO_CLEAR_DELAY
import org.junit.Assert.assertEquals
import org.junit.Test

class WritingTest : AppTest() {
    @Test
    fun saveAndClearStoresTheNoteEncrypted() {
        launchSetUp()
        save("dear void")
        compose.onNode(hasSetTextAction()).assertTextEquals("")
        val note = notes.single()
        // The stored ciphertext must not contain the plain words, yet decryptSession through the
        // view model must give them back.
        assertEquals(false, note.encryptedContent.contains("dear"))
        scenario.onActivity { assertEquals("dear void", it.viewModel.decryptSession(note)) }
    }

    @Test
    fun blankAndOversizedNotesAreRefused() {
        launchSetUp()
        // Only spaces and a newline, yet the empty-note message is expected, so whitespace must
        // not count as content.
        type("  \n ")
        click("Save & Clear")
        waitFor("Cannot save an empty note.")
        // One byte over 1 MB, passed straight to the view model's saveText without going through
        // the text field.
        scenario.onActivity { it.viewModel.saveText("x".repeat(1024 * 1024 + 1)) }
        waitFor("Note too large. Maximum size is 1MB.")
        assertEquals(0, notes.size)
    }

    @Test
    fun draftComesBackAfterTheVaultAndAfterARestart() {
        launchSetUp()
        type("half a thought")
        clickIcon("Menu")
        click("Vault")
        clickIcon("Menu")
        click("Type")
        compose.onNode(hasSetTextAction()).assertTextEquals("half a thought")
        scenario.close()
        launch()
        biometric()
        compose.onNode(hasSetTextAction()).assertTextEquals("half a thought")
    }

    @Test
    fun autoClearVoidsUntouchedTextOnlyWhileOn() {
        launchSetUp()
        // With autoAdvance off, the compose clock moves only on advanceTimeBy, so the delay passes
        // without real waiting.
        compose.mainClock.autoAdvance = false
        type("gone soon")
        compose.mainClock.advanceTimeBy(AUTO_CLEAR_DELAY + 1_000)
        compose.onNode(hasSetTextAction()).assertTextEquals("")
        // Auto-clear must also remove the stored encrypted_draft and save no note.
        assertEquals(null, settings.getString("encrypted_draft", null))
        assertEquals(0, notes.size)
        scenario.onActivity { it.viewModel.setAutoClearEnabled(false) }
        type("stays")
        compose.mainClock.advanceTimeBy(AUTO_CLEAR_DELAY + 1_000)
        compose.onNode(hasSetTextAction()).assertTextEquals("stays")
    }
}
