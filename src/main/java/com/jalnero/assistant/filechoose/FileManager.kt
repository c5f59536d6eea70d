package com.jalnero.assistant.filechoose

/**
 * Holds the parameters the scans filter with.
 */
class FileManager private constructor() {

    /**
     * Holds one shared FileSelParams; a change here applies to every later scan.
     */
    var params: FileSelParams? = FileSelParams()

    companion object {
        // Built on the first getInstance call; lazy's default mode is synchronized.
        private val single by lazy { FileManager() }

        @JvmStatic
        fun getInstance() = single
    }
}
