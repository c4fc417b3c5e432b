/*
 * Stores onboarding captions as composable lambdas in one object, so each value is created once
 * and that same instance is passed wherever it is used. Values with a RowScope receiver fit button
 * content slots. The plain ones fit slots typed () -> Unit, such as a dialog title or a text field
 * label.
 */
package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$OnboardingScreenKt` {
  internal val backLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Back"
    )
  }

  internal val nextLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Next"
    )
  }

  internal val finishSetupLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Finish Setup"
    )
  }

  internal val restoreLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Restore"
    )
  }

  internal val cancelLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Cancel"
    )
  }

  /**
   * This value has no receiver, so it cannot be passed where RowScope content is expected.
   */
  internal val restoreIdentityTitle : @Composable() () -> Unit = {
    Text(
      text = "Restore Identity"
    )
  }

  internal val uuidLabel : @Composable() () -> Unit = {
    Text(
      text = "UUID"
    )
  }

  internal val recoveryKeyLabel : @Composable() () -> Unit = {
    Text(
      text = "Recovery Key"
    )
  }

  internal val existingIdentityLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "I have an existing Identity ID"
    )
  }
}
