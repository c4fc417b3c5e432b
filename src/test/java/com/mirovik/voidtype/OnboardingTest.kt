/*
 * Walks the onboarding screens of a fresh install and checks what they leave in the
 * voidtype_settings preferences. The first test changes each default and steps back and forward to
 * show the choices survive navigation. It also shows that setup_complete stays false until
 * biometrics succeed. The other two tests take the existing-identity path, which must either adopt
 * the given UUID and recovery key or refuse a key that CryptoManager cannot parse.
 */
package com.mirovik.voidtype

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.mirovik.voidtype.data.CryptoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test

class OnboardingTest : AppTest() {
    @Test
    fun choicesAreKeptAndFinishSetupAsksForBiometrics() {
        launch()
        // A new install already shows its Identity ID on the first page.
        compose.onNodeWithText(userId).assertIsDisplayed()
        click("Next")
        // onNode requires exactly one match, so this is the page's only toggle; its click is what
        // makes auto_clear_enabled false below.
        compose.onNode(isToggleable()).performClick()
        click("Large")
        click("Next")
        click("7 days")
        click("LOCAL")
        // Back then Next checks that the picks made on this page are not reset by leaving it.
        click("Back")
        click("Next")
        click("Finish Setup")
        biometric(success = false)
        assertFalse(settings.getBoolean("setup_complete", false))
        click("Finish Setup")
        biometric()
        waitFor("Save & Clear")
        assertFalse(settings.getBoolean("auto_clear_enabled", true))
        assertEquals("Large", settings.getString("text_size", null))
        assertEquals(7, settings.getInt("retention_days", 0))
        assertEquals("LOCAL", settings.getString("sync_mode", null))
        assertNotNull(settings.getString("encrypted_master_key", null))
    }

    @Test
    fun restoreIdentitySetsTheUuidAndKey() {
        // A key produced by CryptoManager itself, so Restore gets past validation, unlike the text
        // used in badRecoveryKeyIsRefused.
        val key = CryptoManager().run { keyToString(generateRandomKey()) }
        launch()
        click("I have an existing Identity ID")
        compose.onNodeWithText("UUID").performTextReplacement("0f8fad5b-d9cb-469f-a165-70867728950e")
        compose.onNodeWithText("Recovery Key").performTextReplacement(key)
        click("Restore")
        waitFor("Save & Clear")
        assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e", userId)
        scenario.onActivity { assertEquals(key, it.viewModel.getRecoveryKey()) }
    }

    @Test
    fun badRecoveryKeyIsRefused() {
        launch()
        click("I have an existing Identity ID")
        compose.onNodeWithText("Recovery Key").performTextReplacement("not-a-key")
        click("Restore")
        waitFor("Invalid Recovery Key")
        compose.onNodeWithText("Welcome to Voidtype").assertIsDisplayed()
    }
}
