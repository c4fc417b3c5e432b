/*
 * Checks rules of the data layer directly, without MainActivity. It covers AES round trips in
 * CryptoManager, the format check in stringToKey, the emulator check in SecurityManager, and the
 * merge done by SyncRepository.sync. The merge test gives sync an in-memory Room database and a
 * SyncService object that answers every call with success, with pullNotes returning a fixed list.
 * That way, only the merge rules decide which rows remain.
 */
package com.mirovik.voidtype

import android.util.Base64
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.mirovik.voidtype.data.AppDatabase
import com.mirovik.voidtype.data.CryptoManager
import com.mirovik.voidtype.data.SecurityManager
import com.mirovik.voidtype.data.TypingSession
import com.mirovik.voidtype.data.UserPreferences
import com.mirovik.voidtype.data.sync.AuthStatusResponse
import com.mirovik.voidtype.data.sync.NoteObject
import com.mirovik.voidtype.data.sync.SyncRepository
import com.mirovik.voidtype.data.sync.SyncService
import java.security.GeneralSecurityException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context = ApplicationProvider.getApplicationContext<VoidTypeApplication>()
    private val crypto = CryptoManager()

    @Test
    fun encryptionRoundTripsAndAnotherKeyFails() {
        val key = crypto.generateRandomKey()
        val (content, iv) = crypto.encrypt("secret", key)
        assertEquals("secret", crypto.decrypt(content, iv, crypto.stringToKey(crypto.keyToString(key))))
        // Decrypting with a freshly generated key must throw a GeneralSecurityException.
        assertThrows(GeneralSecurityException::class.java) { crypto.decrypt(content, iv, crypto.generateRandomKey()) }
    }

    @Test
    fun stringToKeyRefusesWhatIsNotA256BitKey() {
        assertThrows(IllegalArgumentException::class.java) { crypto.stringToKey("not a key") }
        // Sixteen bytes encode as valid Base64 but are still refused, so the check is on the
        // decoded length and not only on the encoding.
        assertThrows(IllegalArgumentException::class.java) { crypto.stringToKey(Base64.encodeToString(ByteArray(16), Base64.NO_WRAP)) }
    }

    @Test
    fun emulatorCountsAsInsecure() {
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:user/release-keys")
        assertFalse(SecurityManager(context).isDeviceSecure())
    }

    @Test
    fun mergeKeepsTheNewestAndSkipsOversizedExpiredAndStaleNotes() = runBlocking {
        val now = System.currentTimeMillis()
        val day = 24 * 60 * 60 * 1000L
        val dao = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build().typingDao()
        // Local a (5 s ago) is older than remote a (2 s ago), while local b (1 s ago) is newer
        // than remote b (3 s ago). So the expected map takes a from the remote and keeps b local.
        dao.insertOrUpdate(TypingSession(uuid = "a", encryptedContent = "local-a", iv = "", timestamp = now - 5_000))
        dao.insertOrUpdate(TypingSession(uuid = "b", encryptedContent = "local-b", iv = "", timestamp = now - 1_000))
        val remote = listOf(
            remoteNote("a", now - 2_000, "remote-a"),
            remoteNote("b", now - 3_000, "remote-b"),
            remoteNote("c", now - 4_000, "remote-c"),
            remoteNote("big", now, "x".repeat(2 * 1024 * 1024 + 1)),
            remoteNote("expired", now, expiresAt = now - 1),
            remoteNote("stale", now - 31 * day)
        )
        val server = object : SyncService {
            override suspend fun pushNotes(userId: String, notes: List<NoteObject>) = Response.success(Unit)
            override suspend fun pullNotes(userId: String) = Response.success(remote)
            override suspend fun deleteRemoteData(userId: String) = Response.success(Unit)
            override suspend fun checkAuthStatus(userId: String) = Response.success(AuthStatusResponse(false))
        }
        // 30 is the retention in days. The note c, absent locally, shows that new remote notes
        // within it are inserted.
        SyncRepository(dao, server, UserPreferences(context)).sync(30)
        assertEquals(
            mapOf("a" to "remote-a", "b" to "local-b", "c" to "remote-c"),
            dao.getAllSync().associate { it.uuid to it.encryptedContent }
        )
    }
}
