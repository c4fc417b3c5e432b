package com.mirovik.voidtype.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TypingDao {
    @Query("SELECT * FROM typing_sessions ORDER BY timestamp DESC")
    fun getAll(): Flow<List<TypingSession>>

    @Query("SELECT * FROM typing_sessions ORDER BY timestamp DESC")
    suspend fun getAllSync(): List<TypingSession>

    @Query("SELECT * FROM typing_sessions WHERE uuid = :uuid LIMIT 1")
    suspend fun getByUuid(uuid: String): TypingSession?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(session: TypingSession)

    @Update
    suspend fun update(session: TypingSession)

    @Query("DELETE FROM typing_sessions WHERE timestamp < :cutoff OR (expiresAt > 0 AND expiresAt < :now)")
    suspend fun deleteOlderThan(cutoff: Long, now: Long)

    @Query("DELETE FROM typing_sessions WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM typing_sessions")
    suspend fun deleteAll()
}
