/*
 * Hosts the app's whole Compose UI in one activity and picks what to show from the view model's
 * state flows, checked in a fixed order: an insecure-device notice, onboarding, a lock screen,
 * then a drawer that switches between the typing and vault screens. The window is marked secure
 * before any content is set. Errors and warnings from the view model appear as snackbars.
 * Lifecycle callbacks drive the same view model: onResume asks for authentication and starts a
 * sync once setup is complete, and onStop calls lockApp.
 */
package com.mirovik.voidtype

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.mirovik.voidtype.data.sync.SyncMode
import com.mirovik.voidtype.ui.MainViewModel
import com.mirovik.voidtype.ui.screens.BiometricLockScreen
import com.mirovik.voidtype.ui.screens.OnboardingScreen
import com.mirovik.voidtype.ui.screens.TypingScreen
import com.mirovik.voidtype.ui.screens.VaultScreen
import com.mirovik.voidtype.ui.theme.VoidtypeTheme
import kotlinx.coroutines.launch

/**
 * The activity passes itself as the first argument to every viewModel.authenticate call, both from
 * composable callbacks and from onResume.
 */
class MainActivity : FragmentActivity() {
    /**
     * The viewModels() delegate scopes the view model to this activity, so the composition and the
     * lifecycle callbacks below read and change the same instance, and its state outlives
     * configuration changes.
     */
    val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Prevent screenshots and screen recording
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Edge-to-edge drawing lets content extend under the system bars, which is why the
        // Scaffold's innerPadding is applied to the root Box further down.
        enableEdgeToEdge()
        setContent {
            VoidtypeTheme {
                val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
                val scope = rememberCoroutineScope()
                // Holds either "Type" or "Vault" and is only changed by the two drawer items. It
                // uses remember rather than rememberSaveable, so it starts again at "Type"
                // whenever the activity is recreated.
                var currentScreen by remember { mutableStateOf("Type") }
                val snackbarHostState = remember { SnackbarHostState() }
                
                // These two are collected outside the Scaffold because the snackbar effects below
                // use them, and error is also handed to the lock screen.
                val error by viewModel.error.collectAsState()
                val warning by viewModel.warning.collectAsState()

                // The effect is keyed on the error value, so it restarts only when the message
                // changes. The same text emitted twice in a row shows once. A change, including to
                // null, cancels the running showSnackbar and so dismisses the snackbar that is
                // showing.
                LaunchedEffect(error) {
                    error?.let { snackbarHostState.showSnackbar(it) }
                }

                // Warnings share the one snackbar host with errors. SnackbarHostState shows one
                // message at a time, so a warning that arrives while an error is visible waits its
                // turn.
                LaunchedEffect(warning) {
                    warning?.let { snackbarHostState.showSnackbar(it) }
                }

                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    snackbarHost = { SnackbarHost(snackbarHostState) }
                ) { innerPadding ->
                    val isSetupComplete by viewModel.isSetupComplete.collectAsState()
                    val isAuthenticated by viewModel.isAuthenticated.collectAsState()
                    val isDeviceSecure by viewModel.isDeviceSecure.collectAsState()
                    // Unlike the other values, sessions is collected with an explicit initial
                    // value, so the vault receives an empty list until the source flow first
                    // emits.
                    val sessions by viewModel.sessions.collectAsState(initial = emptyList())
                    val isAutoClear by viewModel.isAutoClearEnabled.collectAsState()
                    val textSize by viewModel.textSize.collectAsState()
                    val retention by viewModel.retentionDays.collectAsState()
                    val uuid by viewModel.uuid.collectAsState()
                    val syncMode by viewModel.syncMode.collectAsState()
                    val isSyncActive by viewModel.isSyncActive.collectAsState()
                    val draft by viewModel.draft.collectAsState()

                    Box(modifier = Modifier.padding(innerPadding)) {
                        // The security check comes first, so an insecure device sees only this
                        // notice even after setup is complete and the user is authenticated.
                        if (!isDeviceSecure) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Icon(
                                        imageVector = Icons.Default.Lock,
                                        contentDescription = "Insecure Device",
                                        modifier = Modifier.size(64.dp),
                                        tint = MaterialTheme.colorScheme.error
                                    )
                                    Spacer(modifier = Modifier.height(16.dp))
                                    Text(
                                        text = "Device Security Compromised",
                                        style = MaterialTheme.typography.headlineMedium,
                                        color = MaterialTheme.colorScheme.error
                                    )
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Text(
                                        text = "This device appears to be rooted or is an emulator.\nVoidtype cannot guarantee the security of your data.",
                                        textAlign = TextAlign.Center,
                                        modifier = Modifier.padding(16.dp),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                }
                            }
                        } else if (!isSetupComplete) {
                            // During onboarding the screen's own success callback is forwarded to
                            // authenticate unchanged, so the screen decides what happens after a
                            // successful prompt.
                            OnboardingScreen(
                                onComplete = { viewModel.completeSetup() },
                                onAutoClearToggle = { viewModel.setAutoClearEnabled(it) },
                                textSize = textSize,
                                onTextSizeChange = { viewModel.setTextSize(it) },
                                retentionDays = retention,
                                onRetentionChange = { viewModel.setRetentionDays(it) },
                                onSyncModeChange = { viewModel.setSyncMode(it) },
                                uuid = uuid,
                                onUuidChange = { viewModel.setUuid(it) },
                                onRestore = { key -> viewModel.restoreFromRecoveryKey(key) },
                                currentSyncMode = syncMode,
                                onAuthenticate = { onSuccess -> viewModel.authenticate(this@MainActivity, onSuccess) }
                            )
                        } else if (!isAuthenticated) {
                            // The lock screen's success hook starts a new authenticate call with
                            // no callback. Leaving this branch depends on the view model changing
                            // isAuthenticated. The same error shown in the snackbar is also passed
                            // here for display.
                            BiometricLockScreen(
                                onAuthSuccess = { viewModel.authenticate(this@MainActivity) },
                                error = error,
                                onReset = { viewModel.factoryReset() }
                            )
                        } else {
                            // The drawer exists only in the authenticated branch, so neither
                            // screen can be reached before the checks above pass.
                            ModalNavigationDrawer(
                                drawerContent = {
                                    ModalDrawerSheet(
                                        drawerContainerColor = MaterialTheme.colorScheme.surface,
                                        drawerContentColor = MaterialTheme.colorScheme.onSurface
                                    ) {
                                        Spacer(Modifier.height(24.dp))
                                        Text(
                                            "Voidtype",
                                            style = MaterialTheme.typography.headlineMedium,
                                            modifier = Modifier.padding(horizontal = 28.dp)
                                        )
                                        Spacer(Modifier.height(24.dp))
                                        HorizontalDivider(modifier = Modifier.padding(horizontal = 28.dp))
                                        Spacer(Modifier.height(24.dp))
                                        // Each item sets currentScreen and then closes the drawer
                                        // in a coroutine, because DrawerState.close is a suspend
                                        // function that runs the closing animation.
                                        NavigationDrawerItem(
                                            label = { Text("Type") },
                                            selected = currentScreen == "Type",
                                            onClick = {
                                                currentScreen = "Type"
                                                scope.launch { drawerState.close() }
                                            },
                                            modifier = Modifier.padding(horizontal = 12.dp),
                                            icon = { Icon(Icons.Default.Edit, contentDescription = null) },
                                            shape = MaterialTheme.shapes.medium
                                        )
                                        Spacer(Modifier.height(8.dp))
                                        NavigationDrawerItem(
                                            label = { Text("Vault") },
                                            selected = currentScreen == "Vault",
                                            onClick = {
                                                currentScreen = "Vault"
                                                scope.launch { drawerState.close() }
                                            },
                                            modifier = Modifier.padding(horizontal = 12.dp),
                                            icon = { Icon(Icons.Default.Lock, contentDescription = null) },
                                            shape = MaterialTheme.shapes.medium
                                        )
                                    }
                                },
                                drawerState = drawerState
                            ) {
                                // Any value other than "Type" falls through to the vault, so an
                                // unexpected string would show the vault.
                                if (currentScreen == "Type") {
                                    // The draft goes in as initialText and each edit goes back
                                    // through updateDraft, so typed text lives in the view model
                                    // rather than in the screen. getRecoveryKey is called again on
                                    // every recomposition of this branch instead of being
                                    // collected as state.
                                    TypingScreen(
                                        onCreate = { text -> viewModel.saveText(text) },
                                        onMenuClick = { scope.launch { drawerState.open() } },
                                        isAutoClear = isAutoClear,
                                        onToggleAutoClear = { viewModel.setAutoClearEnabled(it) },
                                        textSize = textSize,
                                        onTextSizeChange = { viewModel.setTextSize(it) },
                                        retentionDays = retention,
                                        onRetentionChange = { viewModel.setRetentionDays(it) },
                                        onReset = { viewModel.factoryReset() },
                                        initialText = draft,
                                        onDraftChange = { viewModel.updateDraft(it) },
                                        uuid = uuid,
                                        syncMode = syncMode,
                                        isSyncActive = isSyncActive,
                                        warning = warning,
                                        recoveryKey = viewModel.getRecoveryKey(),
                                        onAuthenticate = { onSuccess -> viewModel.authenticate(this@MainActivity, onSuccess) }
                                    )
                                } else {
                                    // Refreshing the vault goes through the same sync call that
                                    // onResume uses.
                                    VaultScreen(
                                        sessions = sessions,
                                        onMenuClick = { scope.launch { drawerState.open() } },
                                        onDecrypt = { entity, callback ->
                                            viewModel.authenticate(this@MainActivity) {
                                                // Decryption runs only inside the success callback
                                                // given to authenticate, and its result is handed
                                                // back to the screen. For example, tapping an entry
                                                // first shows the prompt, and decryptSession runs
                                                // only after a successful prompt.
                                                callback(viewModel.decryptSession(entity))
                                            }
                                        },
                                        onClear = { viewModel.clearVault() },
                                        onDelete = { id -> viewModel.deleteSession(id) },
                                        onRefresh = { viewModel.sync() },
                                        retentionDays = retention
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Outside composition the flows are read through .value and not collected, so these checks see
     * a one-time snapshot taken at resume time.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.isSetupComplete.value) {
            // Re-prompting is skipped when the current error is exactly this message. The
            // comparison is plain string equality, so it matches only if the view model emits this
            // exact text. Otherwise an unauthenticated resume always starts authenticate.
            if (!viewModel.isAuthenticated.value && viewModel.error.value != "Failed to load encryption key.") {
                viewModel.authenticate(this)
            }
            // Every resume with a sync mode other than LOCAL starts a sync, whether or not
            // authentication has finished.
            if (viewModel.syncMode.value != SyncMode.LOCAL) {
                viewModel.sync()
            }
        }
    }

    /**
     * The lockApp call is limited to completed setup, so leaving the app during onboarding does
     * not call it. After setup, stopping and then resuming passes through onResume, which calls
     * authenticate whenever isAuthenticated is false.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.isSetupComplete.value) {
            viewModel.lockApp()
        }
    }
}
