package com.jalnero.assistant.util

import java.io.File

/**
 * A null or empty path gives an empty name.
 */
object FileUtils {

    /**
     * The last path segment, e.g. "a.jpg" for "/sdcard/x/a.jpg".
     */
    fun getFileName(path: String?): String = if (path.isNullOrEmpty()) "" else File(path).name
}
