package com.mirovik.voidtype.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [TypingSession::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun typingDao(): TypingDao
}
