package com.jalnero.assistant.filechoose

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Results of the scans, filled from the scan threads, and the flag that stops them.
 */
object FileScanInfo {
    /**
     * Atomic, so a scan thread sees a stop set from the main thread.
     */
    val mStopTAG = AtomicBoolean(false)
    /**
     * Synchronized lists, because scan threads add while the UI copies; iterating them still needs
     * the list's lock.
     */
    val dataBaseList: MutableList<FileInfo> = Collections.synchronizedList(ArrayList())
    val localList: MutableList<FileInfo> = Collections.synchronizedList(ArrayList())

    fun clearAll() {
        dataBaseList.clear()
        localList.clear()
    }
}
