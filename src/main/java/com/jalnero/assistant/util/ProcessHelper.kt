/*
 * Decides whether code runs in the app's main process, whose name equals the package name, by
 * finding the current pid among the running app processes.
 */
package com.jalnero.assistant.util

import android.app.ActivityManager
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.os.Process

/**
 * 主进程检测
 */
fun isMainProcess(context: Context) = context.packageName == currentProcessName(context)

private fun currentProcessName(context: Context): String {
    val pid = Process.myPid()
    val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
    for (process in manager.runningAppProcesses) {
        if (process.pid == pid) {
            return process.processName
        }
    }
    // With no match the name is empty, so isMainProcess returns false.
    return ""
}
