package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * These capture no state and are shared across recompositions. The RowScope ones can only be
 * invoked inside a row scope, such as button content.
 */
internal object `ComposableSingletons$OnboardingScreenKt` {
  internal val `lambda$1001384536` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Back"
    )
  }

  internal val `lambda$127039489` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Next"
    )
  }

  internal val `lambda$579499533` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Finish Setup"
    )
  }

  internal val `lambda$1743676858` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Restore"
    )
  }

  internal val `lambda$2088505020` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Cancel"
    )
  }

  /**
   * With no receiver, these fit slots that take a plain composable rather than row content.
   */
  internal val `lambda$432398785` : @Composable() () -> Unit = {
    Text(
      text = "Restore Identity"
    )
  }

  internal val `lambda$1248470226` : @Composable() () -> Unit = {
    Text(
      text = "UUID"
    )
  }

  internal val `lambda$-1299404983` : @Composable() () -> Unit = {
    Text(
      text = "Recovery Key"
    )
  }

  internal val `lambda$-1757411939` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "I have an existing Identity ID"
    )
  }
}
