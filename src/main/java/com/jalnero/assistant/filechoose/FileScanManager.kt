package com.jalnero.assistant.filechoose

import android.content.Context

/**
 * Holds the context the MediaStore scan queries with.
 */
class FileScanManager private constructor() {

    /**
     * Holds the application context from initScan and stays null until then.
     */
    var context: Context? = null

    companion object {
        private val single by lazy { FileScanManager() }

        @JvmStatic
        fun getInstance() = single
    }
}
