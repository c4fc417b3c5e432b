/*
 * Supplies the typing screen's reset dialog text, toolbar icons and button captions as composable
 * lambdas stored once in this object. Values without a receiver suit dialog title, text and icon
 * slots. RowScope values suit button content.
 */
package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$TypingScreenKt` {
  internal val resetEverythingLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Reset Everything"
    )
  }

  internal val cancelLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Cancel"
    )
  }

  internal val factoryResetTitle : @Composable() () -> Unit = {
    Text(
      text = "Factory Reset"
    )
  }

  internal val factoryResetText : @Composable() () -> Unit = {
    Text(
      text = "Are you sure you want to delete all data? This cannot be undone."
    )
  }

  /**
   * The tint is read from MaterialTheme when the lambda runs, so it follows whichever theme
   * encloses the call site rather than a fixed colour.
   */
  internal val menuIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.Menu, 
      contentDescription = "Menu", 
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  internal val settingsIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.Settings, 
      contentDescription = "Settings", 
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  /**
   * This value is only the caption; any saving or clearing must come from the button's click
   * handler.
   */
  internal val saveAndClearLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Save & Clear"
    )
  }
}
