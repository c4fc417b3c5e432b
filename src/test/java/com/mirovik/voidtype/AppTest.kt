package com.mirovik.voidtype

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.mirovik.voidtype.data.TypingSession
import com.mirovik.voidtype.data.UserPreferences
import com.mirovik.voidtype.data.sync.NoteObject
import com.mirovik.voidtype.stubs.AndroidKeyStoreStub
import com.mirovik.voidtype.stubs.SyncServerStub
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers

/** A note as another device of the same identity would have pushed it. */
fun remoteNote(id: String, timestamp: Long = System.currentTimeMillis(), content: String = "c-$id", iv: String = "", expiresAt: Long = 0) =
    NoteObject(id, "remote-user", content, iv, timestamp, expiresAt, "other-device")

/** Runs MainActivity as the device would, with the keystore and sync server stand-ins. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: VoidTypeApplication get() = ApplicationProvider.getApplicationContext()
    val settings get() = app.getSharedPreferences("voidtype_settings", Context.MODE_PRIVATE)
    val userId get() = UserPreferences(app).getUserId()
    val notes: List<TypingSession> get() = runBlocking { app.database.typingDao().getAllSync() }
    lateinit var scenario: ActivityScenario<MainActivity>

    fun launch(syncUrl: String = server.url): ActivityScenario<MainActivity> {
        AndroidKeyStoreStub.register()
        // The factory keeps the first Application it saw, which under Robolectric is an earlier test's.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        System.setProperty("voidtype.sync.url", syncUrl)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        return scenario
    }

    @After
    fun close() {
        if (::scenario.isInitialized) scenario.close()
    }

    /** Answers the biometric prompt that is showing: success, or the user's cancel. */
    fun biometric(success: Boolean = true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (success) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        else ShadowBiometricPrompt.authenticateCurrentSessionWithError(13, "Cancel")
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    fun click(text: String) = compose.onNodeWithText(text).performClick()

    fun clickIcon(description: String) = compose.onNodeWithContentDescription(description).performClick()

    fun waitFor(text: String) = waitUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Polls, running what the app posted to the main looper in between (compose's waitUntil doesn't). */
    fun waitUntil(condition: () -> Boolean) = compose.waitUntil(5_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** A new install through onboarding with the default choices, ending on the typing screen. */
    fun launchSetUp(syncUrl: String = server.url) {
        launch(syncUrl)
        click("Next")
        click("Next")
        click("Finish Setup")
        biometric()
        waitFor("Save & Clear")
    }

    /** A local port that nothing listens on: the sync server can't be reached. */
    fun unreachableUrl() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    fun save(text: String) {
        val count = notes.size
        type(text)
        click("Save & Clear")
        waitUntil { notes.size > count }
    }

    companion object {
        val server by lazy { SyncServerStub() }
    }
}
