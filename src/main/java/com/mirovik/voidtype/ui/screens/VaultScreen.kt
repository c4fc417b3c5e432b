package com.mirovik.voidtype.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mirovik.voidtype.data.TypingSession
import java.text.DateFormat
import java.util.Date

@Composable
fun VaultScreen(
    sessions: List<TypingSession>,
    onMenuClick: () -> Unit,
    onDecrypt: (TypingSession, (String) -> Unit) -> Unit,
    onClear: () -> Unit,
    onDelete: (Long) -> Unit,
    onRefresh: () -> Unit,
    retentionDays: Int
) {
    // Decrypted text is held only here, in memory, and only for notes opened after biometrics.
    val decrypted = remember { mutableStateMapOf<Long, String>() }
    var showClearDialog by remember { mutableStateOf(false) }
    val dateFormat = remember { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT) }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onMenuClick, content = `ComposableSingletons$VaultScreenKt`.menuIcon)
            Text("Vault", Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            IconButton(onClick = onRefresh, content = `ComposableSingletons$VaultScreenKt`.syncIcon)
        }
        Text("Notes are kept for $retentionDays days.", style = MaterialTheme.typography.bodySmall)
        if (sessions.isEmpty()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("The vault is empty.")
            }
        } else {
            LazyColumn(Modifier.weight(1f)) {
                items(sessions, key = { it.id }) { session ->
                    Card(
                        onClick = { onDecrypt(session) { decrypted[session.id] = it } },
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
                    ) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(dateFormat.format(Date(session.timestamp)), style = MaterialTheme.typography.labelMedium)
                                Text(decrypted[session.id] ?: "Tap to decrypt")
                            }
                            IconButton(
                                onClick = { onDelete(session.id) },
                                content = `ComposableSingletons$VaultScreenKt`.deleteIcon
                            )
                        }
                    }
                }
            }
        }
        Button(
            onClick = { showClearDialog = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = sessions.isNotEmpty(),
            content = `ComposableSingletons$VaultScreenKt`.clearAllLabel
        )
    }

    if (showClearDialog) {
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showClearDialog = false
                        onClear()
                    },
                    content = `ComposableSingletons$VaultScreenKt`.deleteAllLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showClearDialog = false },
                    content = `ComposableSingletons$VaultScreenKt`.cancelLabel
                )
            },
            title = `ComposableSingletons$VaultScreenKt`.clearVaultTitle,
            text = `ComposableSingletons$VaultScreenKt`.clearVaultText
        )
    }
}
