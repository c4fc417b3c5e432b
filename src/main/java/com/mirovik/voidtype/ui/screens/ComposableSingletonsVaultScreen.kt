/*
 * Supplies the vault screen's clear-all dialog text, its menu, sync and delete icons and its
 * button captions as composable lambdas kept in one object. Values without a receiver fit dialog
 * and icon slots. RowScope values fit button content.
 */
package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$VaultScreenKt` {
  internal val deleteAllLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Delete All"
    )
  }

  internal val cancelLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Cancel"
    )
  }

  internal val clearVaultTitle : @Composable() () -> Unit = {
    Text(
      text = "Clear Vault"
    )
  }

  internal val clearVaultText : @Composable() () -> Unit = {
    Text(
      text = "Are you sure you want to delete all notes? This cannot be undone."
    )
  }

  /**
   * The tint comes from the theme's onBackground colour at composition time, so it changes with
   * the enclosing MaterialTheme.
   */
  internal val menuIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.Menu, 
      contentDescription = "Menu", 
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  internal val syncIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.Sync, 
      contentDescription = "Sync", 
      tint = MaterialTheme.colorScheme.onBackground
    )
  }

  /**
   * This is a separate value from deleteAllLabel, and each caption lambda is its own instance.
   */
  internal val clearAllLabel : @Composable() RowScope.() -> Unit = {
    Text(
      text = "Clear All"
    )
  }

  /**
   * Unlike the menu and sync icons, this one is tinted with the colour scheme's error colour
   * instead of onBackground.
   */
  internal val deleteIcon : @Composable() () -> Unit = {
    Icon(
      imageVector = Icons.Default.Delete, 
      contentDescription = "Delete", 
      tint = MaterialTheme.colorScheme.error
    )
  }
}
