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
  /**
   * The row-scoped labels need a RowScope receiver. The receiverless lambdas below fit slots that
   * take no receiver.
   */
  internal val `lambda$-259310565` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Reset Everything"
    )
  }

  internal val `lambda$-531365159` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Cancel"
    )
  }

  internal val `lambda$-63916236` : @Composable() () -> Unit = {
    Text(
      text = "Factory Reset"
    )
  }

  internal val `lambda$-199943533` : @Composable() () -> Unit = {
    Text(
      text = "Are you sure you want to delete all data? This cannot be undone."
    )
  }

  /**
   * The tint is read from MaterialTheme during composition, so it follows the active color scheme
   * instead of a fixed color.
   */
  internal val `lambda$1287784740` : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.Menu, 
      contentDescription = "Menu", 
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  internal val `lambda$-1081195493` : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.Settings, 
      contentDescription = "Settings", 
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  internal val `lambda$1609778284` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Save & Clear"
    )
  }
}
