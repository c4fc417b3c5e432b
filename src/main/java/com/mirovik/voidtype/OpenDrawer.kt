/*
 * Opens the given drawer, suspending the caller until its open animation ends.
 */
package com.mirovik.voidtype

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
