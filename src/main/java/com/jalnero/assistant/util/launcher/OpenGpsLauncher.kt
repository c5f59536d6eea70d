package com.jalnero.assistant.util.launcher

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Opens the system location settings and reports, once the user comes back, whether location is
 * now on. It registers for the result when created, so it must be created with its activity or
 * fragment (as a field).
 */
class OpenGpsLauncher(private val caller: ActivityResultCaller) {

    private var continuation: CancellableContinuation<Boolean>? = null

    /**
     * Registration has to happen before the caller starts, which is why this is a field
     * initialiser.
     */
    private val launcher = caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val cont = continuation
        // Cleared before resuming so the same continuation is never resumed twice.
        continuation = null
        // A waiter whose coroutine was cancelled gets no result.
        if (cont != null && cont.isActive) {
            cont.resume(isGpsEnabled())
        }
    }

    /**
     * Only one launch at a time: a second call replaces the stored continuation, and the first
     * then never resumes.
     */
    suspend fun launch(): Boolean = suspendCancellableCoroutine { cont ->
        continuation = cont
        launcher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun isGpsEnabled(): Boolean {
        // The context is null for a detached fragment or a caller of another kind, and then the
        // result is false.
        val context: Context = when (caller) {
            is Fragment -> caller.context
            is Context -> caller
            else -> null
        } ?: return false
        return GpsEnabledChecker.isGpsEnabled(context)
    }
}
