/*
 * Holds the lock screen's two button captions as composable lambdas whose RowScope receiver
 * matches the content slot of Material 3 buttons.
 */
package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$BiometricLockScreenKt` {
  internal val unlockLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Unlock"
    )
  }

  internal val resetAppLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Reset App (Data Loss)"
    )
  }
}
