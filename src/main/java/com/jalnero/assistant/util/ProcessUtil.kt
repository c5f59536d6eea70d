/*
 * Finds the running process whose pid matches this one to get its name, returning an empty string
 * when none matches. The main process is the one named exactly like the package.
 */
package com.jalnero.assistant.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtil {

fun getCurrentProcessName(context: Context): String {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (process in am.runningAppProcesses) {
        if (process.pid == Process.myPid()) {
            return process.processName
        }
    }
    return ""
}

fun isMainProcess(context: Context): Boolean {
    return context.packageName == getCurrentProcessName(context)
}
}
