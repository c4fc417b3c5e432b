/*
 * Shows a pending error in a snackbar, then clears it from the view model; a null error does
 * nothing.
 */
package com.mirovik.voidtype

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

suspend fun showErrorSnackbar(
    error: State<String?>,
    snackbarHostState: SnackbarHostState,
    activity: MainActivity
) {
    error.value?.let {
        snackbarHostState.showSnackbar(it)
        // Reached only after the snackbar is dismissed, since showSnackbar suspends until then.
        activity.viewModel.clearError()
    }
}
