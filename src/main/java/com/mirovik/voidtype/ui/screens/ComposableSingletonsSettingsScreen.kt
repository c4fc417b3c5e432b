/*
 * Provides the settings screen's title, two icons and a reset caption as composable lambdas held
 * in a single object. The icons and title take the () -> Unit form, which suits icon-button or
 * app-bar slots. The caption's RowScope receiver matches button content.
 */
package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$SettingsScreenKt` {
  internal val settingsTitle : @Composable() () -> Unit = {
    Text(
      text = "Settings"
    )
  }

  internal val backIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back"
    )
  }

  /**
   * Both copy icons use the same image and differ only in contentDescription, which accessibility
   * services read to tell them apart.
   */
  internal val copyUuidIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.ContentCopy,
      contentDescription = "Copy UUID"
    )
  }

  internal val copyKeyIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.ContentCopy,
      contentDescription = "Copy Key"
    )
  }

  internal val factoryResetLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Factory Reset"
    )
  }
}
