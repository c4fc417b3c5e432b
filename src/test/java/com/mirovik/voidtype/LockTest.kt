/*
 * Exercises the locking path of MainActivity under Robolectric. Stopping and resuming the activity
 * must ask for biometrics again. A master key that cannot be loaded must offer a reset that wipes
 * the app. Notes encrypted under the device key must end up under the master key after unlock.
 * Each test starts from AppTest's launchSetUp or launch, answers the prompt through
 * ShadowBiometricPrompt, and polls Room and the settings preferences with waitUntil.
 */
package com.mirovik.voidtype

import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import com.mirovik.voidtype.data.CryptoManager
import com.mirovik.voidtype.data.TypingSession
import kotlinx.coroutines.runBlocking
import org.junit.Test

class LockTest : AppTest() {
    @Test
    fun stopLocksResumeSyncsAndOnlyBiometricsUnlock() {
        launchSetUp()
        // Moving to CREATED stops the activity, and RESUMED brings it back. The test expects this
        // pair to both lock the screen and start a sync, which the unpaid stub server answers with
        // the payment warning.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // A cancelled prompt must leave the lock in place, so Unlock is still offered after the
        // warning appears.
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
        // With a different stored IV, the encrypted master key no longer decrypts on the next
        // launch. The unreachable URL makes the remote wipe during the reset fail, which is why
        // the remote-data message is expected.
        settings.edit().putString("master_key_iv", "AAAAAAAAAAAAAAAA").commit()
        launch(unreachableUrl())
        biometric()
        waitFor("Failed to load encryption key.")
        click("Reset App (Data Loss)")
        waitUntil { notes.isEmpty() && settings.all.isEmpty() }
        waitFor("Remote data could not be deleted.")
        waitFor("Welcome to Voidtype")
    }

    @Test
    fun unlockMovesNotesUnderTheDeviceKeyToTheMasterKey() {
        launchSetUp()
        scenario.close()
        val crypto = CryptoManager()
        // Encrypted under CryptoManager's own getKey and inserted directly, so the note exists in
        // the old form before unlock runs.
        val (content, iv) = crypto.encrypt("older", crypto.getKey())
        runBlocking { app.database.typingDao().insertOrUpdate(TypingSession(uuid = "old", encryptedContent = content, iv = iv, timestamp = System.currentTimeMillis())) }
        launch()
        biometric()
        var recoveryKey = ""
        scenario.onActivity { recoveryKey = it.viewModel.getRecoveryKey()!! }
        val master = crypto.stringToKey(recoveryKey)
        // runCatching turns the decrypt failure of a note that has not yet moved into null, so
        // polling goes on until it decrypts with the recovery key.
        waitUntil { notes.single().let { runCatching { crypto.decrypt(it.encryptedContent, it.iv, master) }.getOrNull() } == "older" }
    }
}
