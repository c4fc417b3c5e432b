package com.mirovik.voidtype.data

import android.content.Context
import java.util.UUID

/** The anonymous Identity ID and this device's id: random UUIDs, made once and kept. */
class UserPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("voidtype_user", Context.MODE_PRIVATE)

    fun getUserId(): String = getOrCreate("user_id")

    fun getDeviceId(): String = getOrCreate("device_id")

    fun setUserId(userId: String) {
        prefs.edit().putString("user_id", userId).apply()
    }

    private fun getOrCreate(name: String): String =
        prefs.getString(name, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(name, it).apply() }
}
