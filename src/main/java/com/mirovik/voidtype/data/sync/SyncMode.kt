package com.mirovik.voidtype.data.sync

enum class SyncMode {
    OFFICIAL,
    LOCAL
}
