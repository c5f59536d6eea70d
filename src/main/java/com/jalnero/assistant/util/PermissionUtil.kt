/*
 * Reports whether runtime permissions are granted, using ContextCompat. Both methods lock on the
 * object and return false for a null context.
 */
package com.jalnero.assistant.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {
    @Synchronized
    fun hasAllPermissions(context: Context?, permissions: List<String>): Boolean {
        if (context == null) {
            return false
        }
        var hasAll = true
        for (permission in permissions) {
            // The and operator does not short-circuit, so each permission is still checked after
            // one fails, and an empty list yields true.
            hasAll = hasAll and hasPermission(context, permission)
        }
        return hasAll
    }

    @Synchronized
    fun hasPermission(context: Context?, permission: String): Boolean {
        return context != null && ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
