/*
 * Checks what a launch shows before any setup. On a secure device it must show the onboarding
 * screen in a window with FLAG_SECURE, with the database named voidtype-db. On a device whose
 * build tags include test-keys it must show only the security notice.
 */
package com.mirovik.voidtype

import android.view.WindowManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowBuild

class StartTest : AppTest() {
    @Test
    fun newInstallOnSecureDeviceOpensOnboarding() {
        launch().onActivity {
            // FLAG_SECURE is one bit of the flags mask, so it is tested with and.
            assertTrue(it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        }
        compose.onNodeWithText("Welcome to Voidtype").assertIsDisplayed()
        assertEquals("voidtype-db", app.database.openHelper.databaseName)
    }

    @Test
    fun rootedDeviceShowsOnlyTheSecurityNotice() {
        ShadowBuild.setTags("release-keys,test-keys")
        launch()
        compose.onNodeWithText("Device Security Compromised").assertIsDisplayed()
        compose.onNodeWithText("Welcome to Voidtype").assertDoesNotExist()
    }
}
