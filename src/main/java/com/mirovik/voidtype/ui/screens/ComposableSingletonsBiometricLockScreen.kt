package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed labels that capture nothing, so each lambda is one shared instance reused on every call.
 */
internal object `ComposableSingletons$BiometricLockScreenKt` {
  internal val `lambda$1019093016` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Unlock"
    )
  }

  internal val `lambda$200340889` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Reset App (Data Loss)"
    )
  }
}
