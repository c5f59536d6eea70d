package com.jalnero.assistant.filechoose

/**
 * Progress of one scan runnable: init when it is built, then finish or error from the scan
 * thread.
 */
interface FinishCallback {
    fun init()
    /**
     * finish and error run on the scan thread; UI work must be posted to the main thread.
     */
    fun finish()
    fun error(msg: String?)
}
