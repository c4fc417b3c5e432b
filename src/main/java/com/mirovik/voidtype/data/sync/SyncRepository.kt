/*
 * Syncs locally stored encrypted notes with a remote service in both directions. sync first checks
 * the subscription status, then pushes every local row, then pulls the remote set and merges it
 * through the DAO. Most network and HTTP failures are logged and swallowed, so one failed stage
 * does not stop the next. A 402 from push or pull is rethrown as a "Payment Required" exception
 * and ends the sync. deleteRemoteData reports its outcome as a Boolean instead of throwing.
 */
package com.mirovik.voidtype.data.sync

import com.mirovik.voidtype.data.DAY_MS
import com.mirovik.voidtype.data.TypingDao
import com.mirovik.voidtype.data.TypingSession
import com.mirovik.voidtype.data.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepository(
    private val typingDao: TypingDao,
    private val syncService: SyncService,
    private val userPreferences: UserPreferences
) {
    /**
     * Returns the warning text, or null if the status call failed, had no body or did not flag a
     * warning; the push runs before the pull, so local edits reach the server before remote copies
     * are merged.
     */
    suspend fun sync(retentionDays: Int) = withContext(Dispatchers.IO) {
        val userId = userPreferences.getUserId()
        val deviceId = userPreferences.getDeviceId()
        var warningMessage: String? = null
        
        // 0. Check Auth Status / Subscription
        try {
            val authResponse = syncService.checkAuthStatus(userId)
            if (authResponse.isSuccessful) {
                val status = authResponse.body()
                if (status != null && status.warning) {
                    warningMessage = "Subscription expires in less than 1 month. Renew to avoid data deletion."
                }
            }
        } catch (e: Exception) {
            // A failed auth check does not stop the sync
        }
        
        // 1. Push all local notes
        val localNotes = typingDao.getAllSync()
        // Every local row is sent on each sync, not only changed ones, and each is tagged with
        // this device's id.
        val noteObjects = localNotes.map { 
            NoteObject(
                id = it.uuid,
                userId = userId,
                encryptedContent = it.encryptedContent,
                iv = it.iv,
                timestamp = it.timestamp,
                expiresAt = it.expiresAt,
                deviceId = deviceId // Source device is this one
            ) 
        }
        
        if (noteObjects.isNotEmpty()) {
            try {
                val pushResponse = syncService.pushNotes(userId, noteObjects)
                if (!pushResponse.isSuccessful) {
                    if (pushResponse.code() == 402) {
                        throw Exception("Payment Required: Please subscribe to sync.")
                    }
                    println("Sync push failed with code: ${pushResponse.code()}")
                }
            } catch (e: Exception) {
                // The 402 exception is thrown inside this same try, so it is caught here first;
                // only a message starting with exactly "Payment Required" escapes, and every other
                // failure is just logged.
                if (e.message?.startsWith("Payment Required") == true) throw e
                e.printStackTrace()
            }
        }
        
        // 2. Pull remote notes
        try {
            val pullResponse = syncService.pullNotes(userId)
            if (pullResponse.isSuccessful) {
                // A successful pull with no body merges nothing.
                val remoteNotes = pullResponse.body() ?: emptyList()
                mergeNotes(remoteNotes, retentionDays)
            } else if (pullResponse.code() == 402) {
                throw Exception("Payment Required: Please subscribe to sync.")
            }
        } catch (e: Exception) {
            if (e.message?.startsWith("Payment Required") == true) throw e
            e.printStackTrace()
        }
        
        warningMessage
    }
    
    /**
     * Returns false on a non-2xx response or on any exception.
     */
    suspend fun deleteRemoteData() = withContext(Dispatchers.IO) {
        val userId = userPreferences.getUserId()
        try {
            syncService.deleteRemoteData(userId).isSuccessful
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    private suspend fun mergeNotes(remoteNotes: List<NoteObject>, retentionDays: Int) {
        val now = System.currentTimeMillis()
        remoteNotes.forEach { remote ->
            // 1. Strict 2MB Check (2,097,152 characters of the encoded content)
            if (remote.encryptedContent.length > 2 * 1024 * 1024) return@forEach
            
            // 2. Expiration check: explicit expiry, otherwise the retention period
            if (remote.expiresAt > 0 && remote.expiresAt < now) return@forEach
            // Example: with retentionDays = 7 and expiresAt = 0, a note stamped eight days ago is
            // skipped; a non-zero future expiresAt bypasses the retention rule entirely.
            if (remote.expiresAt == 0L && remote.timestamp < now - retentionDays * DAY_MS) return@forEach

            val local = typingDao.getByUuid(remote.id)
            
            // When timestamps are equal, the local copy is kept; on update, copy keeps any local
            // fields not overwritten from the remote note.
            if (local == null) {
                // Insert
                typingDao.insertOrUpdate(
                    TypingSession(
                        uuid = remote.id,
                        encryptedContent = remote.encryptedContent,
                        iv = remote.iv,
                        timestamp = remote.timestamp,
                        expiresAt = remote.expiresAt,
                        sourceDeviceId = remote.deviceId
                    )
                )
            } else {
                // Conflict resolution: Last-Write-Wins based on timestamp
                if (remote.timestamp > local.timestamp) {
                    // Update
                    typingDao.insertOrUpdate(
                        local.copy(
                            encryptedContent = remote.encryptedContent, // Use remote
                            iv = remote.iv,
                            timestamp = remote.timestamp,
                            expiresAt = remote.expiresAt,
                            sourceDeviceId = remote.deviceId
                        )
                    )
                }
            }
        }
    }
}
