/*
 * Shows a pending warning in a long-duration snackbar, then clears it from the view model; a null
 * warning does nothing.
 */
package com.mirovik.voidtype

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

suspend fun showWarningSnackbar(
    warning: State<String?>,
    snackbarHostState: SnackbarHostState,
    activity: MainActivity
) {
    warning.value?.let {
        snackbarHostState.showSnackbar(
            message = it,
            duration = SnackbarDuration.Long
        )
        // Runs only once the snackbar is dismissed, because showSnackbar suspends until then.
        activity.viewModel.clearWarning()
    }
}
