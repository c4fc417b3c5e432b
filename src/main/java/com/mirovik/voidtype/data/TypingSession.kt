package com.mirovik.voidtype.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved note. encryptedContent and iv are Base64; timestamp and expiresAt are epoch ms, and an
 * expiresAt of 0 means the note has no expiry of its own.
 */
@Entity(tableName = "typing_sessions")
data class TypingSession(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val encryptedContent: String,
    val iv: String,
    val timestamp: Long,
    val expiresAt: Long = 0,
    val sourceDeviceId: String? = null
)
