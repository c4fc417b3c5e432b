package com.mirovik.voidtype.data.sync

/** A note as the sync server keeps it: still encrypted, under the owner's Identity ID. */
data class NoteObject(
    val id: String,
    val userId: String,
    val encryptedContent: String,
    val iv: String,
    val timestamp: Long,
    val expiresAt: Long,
    val deviceId: String?
)

data class AuthStatusResponse(val warning: Boolean)
