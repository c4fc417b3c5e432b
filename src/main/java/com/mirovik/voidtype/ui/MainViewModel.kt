/*
 * Holds the screen state for an encrypted note app and ties together device-security checks,
 * biometric unlock, settings, the encrypted draft, stored sessions and sync. A random master key
 * encrypts drafts and sessions, and it is kept in SharedPreferences only after being wrapped by
 * the keystore key from CryptoManager.getKey(). Because init runs before any unlock, the master
 * key is missing at that point, so loading the draft and running the migration only fully succeed
 * when authenticate() or completeSetup() provides the key. Every state field is a private
 * MutableStateFlow exposed read-only, and each setter writes SharedPreferences before updating its
 * flow.
 */
package com.mirovik.voidtype.ui

import android.app.Application
import android.content.Context

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.mirovik.voidtype.VoidTypeApplication
import com.mirovik.voidtype.data.CryptoManager
import com.mirovik.voidtype.data.sync.NetworkManager
import com.mirovik.voidtype.data.SecurityManager
import com.mirovik.voidtype.data.TypingRepository
import com.mirovik.voidtype.data.TypingSession
import com.mirovik.voidtype.data.UserPreferences
import com.mirovik.voidtype.data.sync.SyncMode
import com.mirovik.voidtype.data.sync.SyncRepository

import javax.crypto.SecretKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Lives for the AndroidViewModel's lifetime, so the unwrapped master key stays in memory across
 * configuration changes until the process ends.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This single instance is shared by the repository and by the key, draft and migration code
     * below, so all of them use the same keystore key.
     */
    private val cryptoManager = CryptoManager()
    private val securityManager = SecurityManager(application)
    
    // Security State
    private val _isDeviceSecure = MutableStateFlow(true)
    /**
     * Starts as true and is overwritten in init by checkDeviceSecurity, so observers may briefly
     * see true before the real check result.
     */
    val isDeviceSecure: StateFlow<Boolean> = _isDeviceSecure.asStateFlow()

    /**
     * Becomes true only after a biometric unlock that loads the master key, or after
     * completeSetup. lockApp and factoryReset set it back to false.
     */
    private val _isAuthenticated = MutableStateFlow(false)
    val isAuthenticated: StateFlow<Boolean> = _isAuthenticated.asStateFlow()

    private val _isSetupComplete = MutableStateFlow(false)
    val isSetupComplete: StateFlow<Boolean> = _isSetupComplete.asStateFlow()

    // Auto-clear Logic State
    private val _isAutoClearEnabled = MutableStateFlow(true)
    val isAutoClearEnabled: StateFlow<Boolean> = _isAutoClearEnabled.asStateFlow()

    /**
     * Any string passed to setTextSize is stored as is. A missing stored value falls back to
     * "Medium".
     */
    private val _textSize = MutableStateFlow("Medium")
    val textSize: StateFlow<String> = _textSize.asStateFlow()

    /**
     * The same value is passed to deleteOldSessions, saveSession and sync, so changing it affects
     * cleanup, new saves and sync alike.
     */
    private val _retentionDays = MutableStateFlow(30)
    val retentionDays: StateFlow<Int> = _retentionDays.asStateFlow()
    
    // Draft State used for auto-save
    private val _draft = MutableStateFlow("")
    val draft: StateFlow<String> = _draft.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _warning = MutableStateFlow<String?>(null)
    val warning: StateFlow<String?> = _warning.asStateFlow()

    private val _uuid = MutableStateFlow("")
    val uuid: StateFlow<String> = _uuid.asStateFlow()

    /**
     * The stored mode name is parsed by loadSettings, and isSyncActive is derived from it as true
     * for every mode except LOCAL.
     */
    private val _syncMode = MutableStateFlow(SyncMode.OFFICIAL)
    val syncMode: StateFlow<SyncMode> = _syncMode.asStateFlow()

    private val _isSyncActive = MutableStateFlow(false)
    val isSyncActive: StateFlow<Boolean> = _isSyncActive.asStateFlow()

    /**
     * Holds the settings, the wrapped master key and its IV, the encrypted draft and its IV, and
     * the setup flag. factoryReset clears all of them at once.
     */
    private val sharedPreferences = application.getSharedPreferences("voidtype_settings", Context.MODE_PRIVATE)
    private val repository: TypingRepository
    private val syncRepository: SyncRepository
    
    // Internal state to hold the current encryption key
    private var _masterKey: SecretKey? = null

    /**
     * The order matters: repository must be assigned before the sessions property below is
     * initialised, and loadSettings must run before the cleanup coroutine reads the stored
     * retention days.
     */
    init {
        // This cast throws ClassCastException if the Application isn't a VoidTypeApplication.
        val dao = (application as VoidTypeApplication).database.typingDao()
        repository = TypingRepository(dao, cryptoManager)
        
        val userPrefs = UserPreferences(application)
        syncRepository = SyncRepository(dao, NetworkManager.syncService, userPrefs)
        
        // Initialize UUID
        _uuid.value = userPrefs.getUserId()

        checkDeviceSecurity()
        checkIfSetupComplete()
        loadSettings()
        loadDraft()
        
        // Trigger cleanup of old messages on startup
        viewModelScope.launch {
            // Runs asynchronously, so startup doesn't wait for old sessions to be deleted.
            repository.deleteOldSessions(_retentionDays.value)
        }
        
        // Launch migration if needed (only if we have a key; authenticate runs it again once the
        // key is loaded)
        migrateData()
    }

    /**
     * Property initialisers and init blocks run in textual order, so this relies on init having
     * already assigned repository.
     */
    val sessions: Flow<List<TypingSession>> = repository.getAll()

    private fun checkDeviceSecurity() {
        _isDeviceSecure.value = securityManager.isDeviceSecure()
    }
    
    private fun checkIfSetupComplete() {
        _isSetupComplete.value = sharedPreferences.getBoolean("setup_complete", false)
    }

    // Key Management
    
    // We store the [MasterKey] encrypted by the Android Keystore Key.
    private fun loadMasterKey() {
        // The wrapped key and its IV are written together by saveMasterKey, and both are required
        // here.
        val encryptedKeyBase64 = sharedPreferences.getString("encrypted_master_key", null)
        val ivBase64 = sharedPreferences.getString("master_key_iv", null)
        
        // If either value is missing, _masterKey is left as it was rather than being cleared.
        if (encryptedKeyBase64 != null && ivBase64 != null) {
             try {
                 // Decrypt the master key using the AndroidKeyStore key
                 val keystoreKey = cryptoManager.getKey()
                 // decrypt returns the key's string form, which stringToKey turns back into a
                 // SecretKey. Any failure only prints the trace, and callers detect it by
                 // _masterKey still being null.
                 val keyString = cryptoManager.decrypt(encryptedKeyBase64, ivBase64, keystoreKey)
                 _masterKey = cryptoManager.stringToKey(keyString)
             } catch (e: Exception) {
                 e.printStackTrace()
                 // Key loading failed, the master key stays unset
             }
        }
    }
    
    /**
     * Errors are printed and not reported. The in-memory key passed in stays usable even when
     * persisting it fails.
     */
    private fun saveMasterKey(key: SecretKey) {
        try {
            val keyString = cryptoManager.keyToString(key)
            val keystoreKey = cryptoManager.getKey()
            
            // encrypt returns the ciphertext and a fresh IV, and both strings must be stored for
            // loadMasterKey to unwrap the key later.
            val (encryptedKey, iv) = cryptoManager.encrypt(keyString, keystoreKey)
            sharedPreferences.edit().apply {
                putString("encrypted_master_key", encryptedKey)
                putString("master_key_iv", iv)
                apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any existing key is reused, so a key set by restoreFromRecoveryKey just before this call is
     * saved and kept, not replaced.
     */
    fun completeSetup() {
        // The returned key is discarded. The call happens before a new master key is generated and
        // wrapped.
        cryptoManager.getKey()
        if (_masterKey == null) {
            // Generate new Master Key
            val newKey = cryptoManager.generateRandomKey()
            _masterKey = newKey
            saveMasterKey(newKey)
        }
        sharedPreferences.edit().putBoolean("setup_complete", true).apply()
        _isSetupComplete.value = true
        // The user is marked authenticated without a biometric prompt.
        _isAuthenticated.value = true // Auto-login after setup
    }

    // Persistence for Draft
    private fun loadDraft() {
        // The draft and its IV are stored as a pair by updateDraft and removed as a pair when the
        // draft is emptied.
        val encryptedDraft = sharedPreferences.getString("encrypted_draft", null)
        val ivDraft = sharedPreferences.getString("draft_iv", null)
        
        // When called from init, the master key is not loaded yet, so getCurrentKey throws inside
        // the first attempt and control always falls through to the keystore-key attempt.
        if (encryptedDraft != null && ivDraft != null) {
            try {
                // Try loading with current MasterKey
                _draft.value = cryptoManager.decrypt(encryptedDraft, ivDraft, getCurrentKey())
            } catch (e: Exception) {
                // If failed, it might be encrypted with the AndroidKeyStore key
                // Try migrating on the fly
                try {
                    // If this succeeds, the following updateDraft re-encrypts the text with the
                    // master key. When no master key is loaded, that re-encrypt throws inside
                    // updateDraft's own try, and the stored draft stays under the keystore key.
                    _draft.value = cryptoManager.decrypt(encryptedDraft, ivDraft, cryptoManager.getKey())
                    // If successful, update the draft with the new key
                    updateDraft(_draft.value)
                } catch (e2: Exception) {
                    // Both failed, clear draft
                    _draft.value = ""
                    e2.printStackTrace()
                }
            }
        } else {
            // Without a stored pair, the draft is reset to empty.
            _draft.value = ""
        }
    }

    /**
     * The in-memory draft is updated before persisting, so the UI reflects the text even if
     * encryption fails.
     */
    fun updateDraft(text: String) {
        _draft.value = text
        if (text.isNotEmpty()) {
            try {
                // getCurrentKey throws when no master key is loaded. That exception is caught
                // below, so the draft then lives only in memory.
                val (encrypted, iv) = cryptoManager.encrypt(text, getCurrentKey())
                sharedPreferences.edit().apply {
                    putString("encrypted_draft", encrypted)
                    putString("draft_iv", iv)
                    apply()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            sharedPreferences.edit().apply {
                remove("encrypted_draft")
                remove("draft_iv")
                apply()
            }
        }
    }

    /**
     * The stored sync_mode must match a SyncMode constant name. valueOf throws
     * IllegalArgumentException otherwise, and nothing here catches it.
     */
    private fun loadSettings() {
        _isAutoClearEnabled.value = sharedPreferences.getBoolean("auto_clear_enabled", true)
        _textSize.value = sharedPreferences.getString("text_size", "Medium") ?: "Medium"
        _retentionDays.value = sharedPreferences.getInt("retention_days", 30)
        val modeStr = sharedPreferences.getString("sync_mode", SyncMode.OFFICIAL.name)
        _syncMode.value = SyncMode.valueOf(modeStr ?: SyncMode.OFFICIAL.name)
        // This only ever sets the flag to true. It starts false, so LOCAL leaves sync inactive.
        if (_syncMode.value != SyncMode.LOCAL) {
            _isSyncActive.value = true
        }
    }

    fun setAutoClearEnabled(enabled: Boolean) {
        sharedPreferences.edit().putBoolean("auto_clear_enabled", enabled).apply()
        _isAutoClearEnabled.value = enabled
    }

    fun setTextSize(size: String) {
        sharedPreferences.edit().putString("text_size", size).apply()
        _textSize.value = size
    }

    /**
     * The cleanup below uses the days argument directly instead of rereading the flow.
     */
    fun setRetentionDays(days: Int) {
        sharedPreferences.edit().putInt("retention_days", days).apply()
        _retentionDays.value = days
        
        // Trigger immediate cleanup with new setting
        viewModelScope.launch {
            repository.deleteOldSessions(days)
        }
    }

    fun setSyncMode(mode: SyncMode) {
        sharedPreferences.edit().putString("sync_mode", mode.name).apply()
        _syncMode.value = mode
        
        // For example, SyncMode.LOCAL gives false and SyncMode.OFFICIAL gives true, matching the
        // rule in loadSettings.
        _isSyncActive.value = mode != SyncMode.LOCAL
    }

    /**
     * A new UserPreferences is created for each call. The init instance is used only by
     * SyncRepository and for the first read of the user id.
     */
    fun setUuid(uuid: String) {
        UserPreferences(getApplication<Application>()).setUserId(uuid)
        _uuid.value = uuid
    }

    /**
     * onSuccess runs only on a successful biometric match, and only if the master key loads or
     * setup is still incomplete. Errors and failed attempts only call super, so no state changes.
     */
    fun authenticate(activity: FragmentActivity, onSuccess: (() -> Unit)? = null) {
        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt = androidx.biometric.BiometricPrompt(activity, executor,
            object : androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                }

                override fun onAuthenticationSucceeded(
                    result: androidx.biometric.BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    
                    // Unlock Master Key
                    loadMasterKey()
                    
                    // A non-null key here means the unwrap just succeeded, or that a key already
                    // set in memory was kept because loadMasterKey found nothing to unwrap.
                    if (_masterKey != null) {
                        // The draft and the migration need the master key, which init could not read yet.
                        loadDraft()
                        migrateData()
                        _isAuthenticated.value = true
                        onSuccess?.invoke()
                    } else {
                        // If we don't have authenticated master key, we failed
                        // But wait, if setup is complete, we SHOULD have a master key.
                        if (_isSetupComplete.value) {
                             // The user stays unauthenticated, and onSuccess is not invoked.
                             _error.value = "Failed to load encryption key."
                        } else {
                             // In setup mode, biometric success is enough to proceed to setup
                             onSuccess?.invoke()
                        }
                    }
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }
            })

        // androidx.biometric requires negative button text when device credentials are not
        // allowed, and build() throws without it.
        val promptInfo = androidx.biometric.BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric Login")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Cancel")
            .build()

        biometricPrompt.authenticate(promptInfo)
    }
    
    // CRUD Wrappers
    fun saveText(text: String) {
        // This counts UTF-16 characters, not bytes. For example, a text of 1,048,577 characters is
        // rejected, while 1,048,576 characters passes.
        if (text.length > 1024 * 1024) {
            _error.value = "Note too large. Maximum size is 1MB."
            return
        }
        
        viewModelScope.launch {
            try {
                // getCurrentKey requires a loaded master key. Only IllegalArgumentException is
                // turned into an error message here.
                repository.saveSession(text, getCurrentKey(), _retentionDays.value)
                // Saving an empty draft also removes the stored draft and its IV.
                updateDraft("") // Clear draft
                _error.value = null // clear error on success
            } catch (e: IllegalArgumentException) {
                _error.value = e.message
            }
        }
    }

    fun clearError() {
        _error.value = null
    }

    fun clearWarning() {
        _warning.value = null
    }
    
    /**
     * The master key is tried first, then the keystore key for sessions not yet migrated. If both
     * fail, the literal text "Decryption Failed" is returned instead of throwing.
     */
    fun decryptSession(session: TypingSession): String {
        return try {
            cryptoManager.decrypt(session.encryptedContent, session.iv, getCurrentKey())
        } catch (e: Exception) {
            // Fallback for old Keystore key if data isn't migrated yet
            try {
                cryptoManager.decrypt(session.encryptedContent, session.iv, cryptoManager.getKey())
            } catch (e2: Exception) {
                "Decryption Failed"
            }
        }
    }

    /**
     * Only the flag changes. The master key stays in memory until authenticate reloads it.
     */
    fun lockApp() {
        _isAuthenticated.value = false
    }
    
    fun factoryReset() {
        // The remote deletion result is kept, and local deletion and clearing settings still
        // proceed when it fails.
        viewModelScope.launch {
            // Delete remote data first; a failure is reported once the local data is gone
            val remoteDeleted = syncRepository.deleteRemoteData()
            
            // Delete local data
            repository.deleteAll()
            
            // Clear settings
            sharedPreferences.edit().clear().apply()
            
            // Reset state
            _isAuthenticated.value = false
            _isSetupComplete.value = false
            _isAutoClearEnabled.value = true
            _retentionDays.value = 30
            // Only these four flags and the error are reset here. The other flows keep their
            // in-memory values.
            _error.value = if (remoteDeleted) null else "Remote data could not be deleted."
        }
    }

    fun sync() {
        viewModelScope.launch {
            try {
                // sync may return a non-fatal warning. A null result leaves any earlier warning in
                // place.
                val warningMsg = syncRepository.sync(_retentionDays.value)
                if (warningMsg != null) {
                    _warning.value = warningMsg
                }
            } catch (e: Exception) {
                // Messages containing "Payment Required" are shown as a warning, and every other
                // failure is shown as an error.
                if (e.message?.contains("Payment Required") == true) {
                     _warning.value = e.message
                } else {
                     _error.value = e.message
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * Only stored sessions are deleted. Settings, the draft and the master key are kept.
     */
    fun clearVault() {
        viewModelScope.launch {
            repository.deleteAll()
        }
    }

    fun deleteSession(id: Long) {
        viewModelScope.launch {
            repository.deleteSession(id)
        }
    }
    
    /**
     * This is the single point that enforces the rule that encryption needs an unlocked master
     * key. Callers above either catch the exception or fall back to the keystore key.
     */
    private fun getCurrentKey(): SecretKey {
        return _masterKey ?: throw IllegalStateException("Master key not loaded")
    }

    // Data Migration Helper
    private fun migrateData() {
        // Work runs on Dispatchers.IO because it reads every session synchronously and decrypts
        // each one.
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            // Called from init, this always returns early because no key is loaded yet, and
            // authenticate calls it again after unlocking.
            if (_masterKey == null) return@launch
            
            val legacyKey = cryptoManager.getKey()
            val currentKey = _masterKey!!
            
            val sessions = repository.getAllSync()
            // Each session is handled on its own. For three sessions where one opens with the
            // master key, one only with the keystore key and one with neither, only the second is
            // rewritten.
            for (session in sessions) {
                try {
                    // Check if it already decrypts with current key
                    cryptoManager.decrypt(session.encryptedContent, session.iv, currentKey)
                    // If success, skip
                } catch (e: Exception) {
                    // Try decrypting with legacy key
                    try {
                        val content = cryptoManager.decrypt(session.encryptedContent, session.iv, legacyKey)
                        // Re-encrypt with current key
                        val (newEncrypted, newIv) = cryptoManager.encrypt(content, currentKey)
                        // copy keeps the id and every other field, so updateSession replaces the
                        // same row with the new ciphertext and IV.
                        val updatedSession = session.copy(encryptedContent = newEncrypted, iv = newIv)
                        repository.updateSession(updatedSession)
                    } catch (e2: Exception) {
                        // Neither worked, skip this session
                    }
                }
            }
        }
    }
    /**
     * Returns null until a master key is loaded. The string form is the same one saveMasterKey
     * wraps.
     */
    fun getRecoveryKey(): String? {
        return _masterKey?.let { cryptoManager.keyToString(it) }
    }

    /**
     * A string that stringToKey rejects leaves the previous key untouched and shows an error.
     * saveMasterKey reports its own failures only by printing them.
     */
    fun restoreFromRecoveryKey(keyString: String) {
        try {
            val restoredKey = cryptoManager.stringToKey(keyString)
            _masterKey = restoredKey
            saveMasterKey(restoredKey)
            completeSetup() // Resets flags
        } catch (e: Exception) {
            _error.value = "Invalid Recovery Key"
        }
    }
}
