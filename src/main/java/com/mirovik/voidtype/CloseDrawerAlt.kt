/*
 * Closes the drawer passed in, suspending until its close animation ends.
 */
package com.mirovik.voidtype

import androidx.compose.material3.DrawerState

suspend fun closeDrawerAlt(drawerState: DrawerState) {
    drawerState.close()
}
