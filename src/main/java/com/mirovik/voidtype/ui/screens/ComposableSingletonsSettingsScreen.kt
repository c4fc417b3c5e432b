package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared, stateless content. Editing a label here changes every place that uses it.
 */
internal object `ComposableSingletons$SettingsScreenKt` {
  internal val `lambda$-1640387027` : @Composable() () -> Unit = {
    Text(
      text = "Settings"
    )
  }

  internal val `lambda$-1573587251` : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back"
    )
  }

  /**
   * The two copy icons differ only in contentDescription, which is what lets screen readers tell
   * them apart.
   */
  internal val `lambda$765065913` : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.ContentCopy,
      contentDescription = "Copy UUID"
    )
  }

  internal val `lambda$-576482000` : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.ContentCopy,
      contentDescription = "Copy Key"
    )
  }

  internal val `lambda$45958325` : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Factory Reset"
    )
  }
}
