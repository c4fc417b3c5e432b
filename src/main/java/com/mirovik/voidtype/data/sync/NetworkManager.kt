package com.mirovik.voidtype.data.sync

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkManager {
    private const val OFFICIAL_SERVER_URL = "https://sync.voidtype.app/"

    /** The official server, unless the system property voidtype.sync.url names another one. */
    val syncService: SyncService
        get() = Retrofit.Builder()
            .baseUrl(System.getProperty("voidtype.sync.url") ?: OFFICIAL_SERVER_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SyncService::class.java)
}
