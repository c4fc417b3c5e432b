package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mirovik.voidtype.data.sync.SyncMode

private const val LAST_STEP = 2

@Composable
fun OnboardingScreen(
    onComplete: () -> Unit,
    onAutoClearToggle: (Boolean) -> Unit,
    textSize: String,
    onTextSizeChange: (String) -> Unit,
    retentionDays: Int,
    onRetentionChange: (Int) -> Unit,
    onSyncModeChange: (SyncMode) -> Unit,
    uuid: String,
    onUuidChange: (String) -> Unit,
    onRestore: (String) -> Unit,
    currentSyncMode: SyncMode,
    onAuthenticate: (() -> Unit) -> Unit
) {
    var step by remember { mutableIntStateOf(0) }
    // Auto-clear is on until the user turns it off, as in the view model's settings.
    var autoClear by remember { mutableStateOf(true) }
    var showRestore by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Welcome to Voidtype", style = MaterialTheme.typography.headlineMedium)
        Text("Step ${step + 1} of ${LAST_STEP + 1}", style = MaterialTheme.typography.labelLarge)
        when (step) {
            0 -> {
                Text("What you type is encrypted on this device. Your anonymous Identity ID:")
                Text(uuid, style = MaterialTheme.typography.bodyLarge)
                OutlinedButton(
                    onClick = { showRestore = true },
                    content = `ComposableSingletons$OnboardingScreenKt`.existingIdentityLabel
                )
            }
            1 -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Auto-clear", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    Switch(checked = autoClear, onCheckedChange = {
                        autoClear = it
                        onAutoClearToggle(it)
                    })
                }
                ChoiceRow("Text size", TEXT_SIZES, textSize, onTextSizeChange)
            }
            else -> {
                ChoiceRow("Keep notes for", RETENTION_DAYS, retentionDays, onRetentionChange) { "$it days" }
                ChoiceRow("Sync", SyncMode.entries, currentSyncMode, onSyncModeChange) { it.name }
            }
        }
        Spacer(Modifier.weight(1f))
        Row {
            if (step > 0) {
                OutlinedButton(onClick = { step-- }, content = `ComposableSingletons$OnboardingScreenKt`.backLabel)
            }
            Spacer(Modifier.weight(1f))
            if (step < LAST_STEP) {
                Button(onClick = { step++ }, content = `ComposableSingletons$OnboardingScreenKt`.nextLabel)
            } else {
                // Setup finishes only after the biometric prompt succeeds.
                Button(
                    onClick = { onAuthenticate(onComplete) },
                    content = `ComposableSingletons$OnboardingScreenKt`.finishSetupLabel
                )
            }
        }
    }

    if (showRestore) {
        var restoredUuid by remember { mutableStateOf("") }
        var recoveryKey by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showRestore = false },
            title = `ComposableSingletons$OnboardingScreenKt`.restoreIdentityTitle,
            text = {
                Column {
                    OutlinedTextField(
                        value = restoredUuid,
                        onValueChange = { restoredUuid = it },
                        label = `ComposableSingletons$OnboardingScreenKt`.uuidLabel,
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = recoveryKey,
                        onValueChange = { recoveryKey = it },
                        label = `ComposableSingletons$OnboardingScreenKt`.recoveryKeyLabel,
                        singleLine = true
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showRestore = false
                        if (restoredUuid.isNotBlank()) onUuidChange(restoredUuid.trim())
                        onRestore(recoveryKey.trim())
                    },
                    content = `ComposableSingletons$OnboardingScreenKt`.restoreLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showRestore = false },
                    content = `ComposableSingletons$OnboardingScreenKt`.cancelLabel
                )
            }
        )
    }
}
