package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mirovik.voidtype.data.sync.SyncMode
import kotlinx.coroutines.delay

/** With auto-clear on, text left untouched this long (ms) is voided: cleared, draft too, without saving. */
const val AUTO_CLEAR_DELAY = 10_000L

@Composable
fun TypingScreen(
    onCreate: (String) -> Unit,
    onMenuClick: () -> Unit,
    isAutoClear: Boolean,
    onToggleAutoClear: (Boolean) -> Unit,
    textSize: String,
    onTextSizeChange: (String) -> Unit,
    retentionDays: Int,
    onRetentionChange: (Int) -> Unit,
    onReset: () -> Unit,
    initialText: String,
    onDraftChange: (String) -> Unit,
    uuid: String,
    syncMode: SyncMode,
    isSyncActive: Boolean,
    warning: String?,
    recoveryKey: String?,
    onAuthenticate: (() -> Unit) -> Unit
) {
    var text by remember { mutableStateOf(initialText) }
    var showSettings by remember { mutableStateOf(false) }
    var showResetDialog by remember { mutableStateOf(false) }

    // Restarted by every edit, so only untouched text is voided.
    LaunchedEffect(text, isAutoClear) {
        if (isAutoClear && text.isNotEmpty()) {
            delay(AUTO_CLEAR_DELAY)
            text = ""
            onDraftChange("")
        }
    }

    if (showSettings) {
        SettingsScreen(
            onBack = { showSettings = false },
            isAutoClear = isAutoClear,
            onToggleAutoClear = onToggleAutoClear,
            textSize = textSize,
            onTextSizeChange = onTextSizeChange,
            retentionDays = retentionDays,
            onRetentionChange = onRetentionChange,
            uuid = uuid,
            recoveryKey = recoveryKey,
            onAuthenticate = onAuthenticate,
            syncMode = syncMode,
            isSyncActive = isSyncActive,
            warning = warning,
            onFactoryReset = { showResetDialog = true }
        )
    } else {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Row {
                IconButton(onClick = onMenuClick, content = `ComposableSingletons$TypingScreenKt`.menuIcon)
                Spacer(Modifier.weight(1f))
                IconButton(
                    onClick = { showSettings = true },
                    content = `ComposableSingletons$TypingScreenKt`.settingsIcon
                )
            }
            TextField(
                value = text,
                onValueChange = {
                    text = it
                    onDraftChange(it)
                },
                modifier = Modifier.fillMaxWidth().weight(1f),
                textStyle = LocalTextStyle.current.copy(
                    fontSize = when (textSize) {
                        "Small" -> 14.sp
                        "Large" -> 24.sp
                        else -> 18.sp
                    }
                )
            )
            Button(
                onClick = {
                    onCreate(text)
                    text = ""
                },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                content = `ComposableSingletons$TypingScreenKt`.saveAndClearLabel
            )
        }
    }

    if (showResetDialog) {
        AlertDialog(
            onDismissRequest = { showResetDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showResetDialog = false
                        onReset()
                    },
                    content = `ComposableSingletons$TypingScreenKt`.resetEverythingLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showResetDialog = false },
                    content = `ComposableSingletons$TypingScreenKt`.cancelLabel
                )
            },
            title = `ComposableSingletons$TypingScreenKt`.factoryResetTitle,
            text = `ComposableSingletons$TypingScreenKt`.factoryResetText
        )
    }
}
