/*
 * Queues one FileDatabaseScanRunnable per scan on a single-thread executor. When the runnable
 * finishes, a copy of the shared result list goes to scanResult. initScan must run before scan,
 * because scan does nothing while executor is null. stopScan sets the shared stop flag and drops
 * the executor, so the next scan needs another initScan.
 */
package com.jalnero.assistant.filechoose

import androidx.fragment.app.Fragment
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the file scan off the main thread and reports it through scanResult / scanError, which
 * are called on the scan thread.
 */
open class BaseFileSelFragment : Fragment() {

    private var executor: ExecutorService? = null

    fun initScan() {
        FileScanManager.getInstance().context = requireContext().applicationContext
        executor = Executors.newSingleThreadExecutor()
    }

    fun scan() {
        FileScanInfo.mStopTAG.set(false)
        executor?.execute(FileDatabaseScanRunnable(object : FinishCallback {
            override fun init() {}

            override fun finish() {
                // Copies the shared list so later scans or clearAll cannot change the list handed
                // out.
                scanResult(ArrayList(FileScanInfo.dataBaseList))
            }

            override fun error(msg: String?) {
                scanError(msg)
            }
        }))
    }

    fun stopScan() {
        FileScanInfo.mStopTAG.set(true)
        executor?.shutdown()
        executor = null
    }

    open fun confirm() {}

    open fun scanError(errorMsg: String?) {}

    open fun scanResult(result: List<FileInfo>?) {}
}
