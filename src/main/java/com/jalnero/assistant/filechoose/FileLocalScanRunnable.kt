/*
 * Scans a list of root directories on whatever thread runs it, recursing into subdirectories and
 * adding matching files to the shared FileScanInfo.localList. A file matches when its lowercase
 * suffix is in the current FileSelParams formats and its length lies within the size bounds. The
 * shared mStopTAG flag can cut the scan short, and the listener gets init at construction, then
 * finish or error.
 */
package com.jalnero.assistant.filechoose

import java.io.File
import java.util.Locale

class FileLocalScanRunnable(file: List<File>, path: String, callback: FinishCallback) : Runnable {
    var scanPath: List<File>
    var path: String = ""
    var listener: FinishCallback? = null

    init {
        scanPath = file
        this.path = path
        listener = callback
        listener?.init()
    }

    override fun run() {
        try {
            for (nowPath in scanPath) {
                // A stop request still ends in finish, not error.
                if (FileScanInfo.mStopTAG.get()) {
                    break
                }
                listFile(nowPath, path)
            }
            listener?.finish()
        } catch (e: Exception) {
            listener?.error(e.message)
        } finally {
            // Once cleared, running this again reports nothing.
            listener = null
        }
    }

    private fun listFile(file: File, path: String) {
        if (FileScanInfo.mStopTAG.get()) {
            return
        }
        // listFiles returns null for unreadable directories, which are then skipped silently.
        val files = file.listFiles()
        if (files != null) {
            for (f in files) {
                if (!f.isDirectory) {
                    val params: FileSelParams? = FileManager.getInstance().params
                    // "Photo.JPG" gives "jpg"; a name without a dot, such as "README", gives the
                    // whole name, "readme".
                    val fileSuffix: String = f.name.substring(f.name.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
                    //在指定的文件类型中和文件大小范围类
                    if (params != null && params.mFormat.contains(fileSuffix)) {
                        // A bound of zero means no limit on that side.
                        if ((params.mSelMinSize == 0L || params.mSelMinSize <= f.length())
                            && (params.mSelMaxSize == 0L || params.mSelMaxSize >= f.length())) {
                            val fileInfo = FileInfo()
                            fileInfo.fileName = (f.name)
                            fileInfo.filePath = (f.absolutePath)
                            fileInfo.fileModifyDate = (f.lastModified())
                            fileInfo.fileLength = (f.length())
                            fileInfo.fileParentPath = (f.parent)
                            FileScanInfo.localList.add(fileInfo)
                        }
                    }
                } else if (f.isDirectory) {
                    // The stop flag is checked again on entry to each directory.
                    listFile(f, path)
                }
            }
        }
    }
}
