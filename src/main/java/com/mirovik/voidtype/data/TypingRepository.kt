package com.mirovik.voidtype.data

import java.util.UUID
import javax.crypto.SecretKey
import kotlinx.coroutines.flow.Flow

internal const val DAY_MS = 24 * 60 * 60 * 1000L

class TypingRepository(private val dao: TypingDao, private val cryptoManager: CryptoManager) {
    fun getAll(): Flow<List<TypingSession>> = dao.getAll()

    suspend fun getAllSync(): List<TypingSession> = dao.getAllSync()

    /** Encrypts and stores a note that expires retentionDays from now; blank text is refused. */
    suspend fun saveSession(text: String, key: SecretKey, retentionDays: Int) {
        require(text.isNotBlank()) { "Cannot save an empty note." }
        val (encryptedContent, iv) = cryptoManager.encrypt(text, key)
        val now = System.currentTimeMillis()
        dao.insertOrUpdate(
            TypingSession(
                uuid = UUID.randomUUID().toString(),
                encryptedContent = encryptedContent,
                iv = iv,
                timestamp = now,
                expiresAt = now + retentionDays * DAY_MS
            )
        )
    }

    /** Deletes notes older than the retention period, and notes past a non-zero expiresAt. */
    suspend fun deleteOldSessions(retentionDays: Int) {
        val now = System.currentTimeMillis()
        dao.deleteOlderThan(now - retentionDays * DAY_MS, now)
    }

    suspend fun deleteAll() = dao.deleteAll()

    suspend fun deleteSession(id: Long) = dao.deleteById(id)

    suspend fun updateSession(session: TypingSession) = dao.update(session)
}
