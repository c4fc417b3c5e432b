package com.mirovik.voidtype

import android.app.Application

import androidx.room.Room

import com.mirovik.voidtype.data.AppDatabase

class VoidTypeApplication : Application() {
    lateinit var database: AppDatabase

    override fun onCreate() {
        super.onCreate()
        // Missing migrations drop all tables instead of failing, so schema version bumps lose
        // stored data. (Room 2.6, the version this build can use, takes no dropAllTables flag.)
        database = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java,
            "voidtype-db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }
}
