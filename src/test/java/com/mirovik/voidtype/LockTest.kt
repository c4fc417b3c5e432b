package com.mirovik.voidtype

import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import org.junit.Test

class LockTest : AppTest() {
    @Test
    fun stopLocksResumeSyncsAndOnlyBiometricsUnlock() {
        launchSetUp()
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        biometric(success = false)
        waitFor("Payment Required: Please subscribe to sync.")
        compose.onNodeWithText("Unlock").assertExists()
        click("Unlock")
        biometric()
        waitFor("Save & Clear")
    }

    @Test
    fun keyThatCannotBeLoadedIsReportedAndResetWipesTheApp() {
        launchSetUp()
        save("lost")
        scenario.close()
        settings.edit().putString("master_key_iv", "AAAAAAAAAAAAAAAA").commit()
        launch()
        biometric()
        waitFor("Failed to load encryption key.")
        click("Reset App (Data Loss)")
        waitUntil { notes.isEmpty() && settings.all.isEmpty() }
    }
}
