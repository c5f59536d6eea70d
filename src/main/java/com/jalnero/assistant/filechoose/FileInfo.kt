/*
 * Serializable record of one scanned file's name, paths, modification time and length.
 */
package com.jalnero.assistant.filechoose

import java.io.Serializable

class FileInfo : Serializable {
    var fileName: String? = null
    var filePath: String? = null
    var fileModifyDate = 0L
    var fileLength = 0L
    var fileParentPath: String? = null
}
