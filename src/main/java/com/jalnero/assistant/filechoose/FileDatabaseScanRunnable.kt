/*
 * Scans the external MediaStore files table on whatever thread runs it and fills
 * FileScanInfo.dataBaseList with matching files. The listener's init fires on construction, then
 * finish after the scan or error on an exception. Files pass if FileManager's params accept their
 * extension and size.
 */
package com.jalnero.assistant.filechoose

import android.provider.MediaStore

import java.io.File

class FileDatabaseScanRunnable(listener: FinishCallback) : Runnable {

    private val TAG_DATA_BASE_NAME = "TAG_DATA_BASE_NAME"

    var mListener: FinishCallback? = null

    init {
        mListener = listener
        // Called from the constructor, so init always precedes the run callbacks.
        mListener?.init()
    }

    override fun run() {
        // '_id', 'mime_type', '_size', 'date_modified', '_data',
        try {
            val context = FileScanManager.getInstance().context
            val contentResolver = context?.contentResolver
            val columns = arrayOf<String>(
                "_id",
                "mime_type",
                "_size",
                "date_modified",
                "_data"
            )
            val cursor = contentResolver?.query(
                MediaStore.Files.getContentUri("external"),
                columns,
                null,
                null, null
            )
            var index = 0
            if (cursor != null) {
                index = cursor.getColumnIndexOrThrow("_data")
            }
            if (cursor != null) {
                // Results from an earlier scan are cleared before new rows are added.
                FileScanInfo.clearAll()
                // The stop flag is checked before each row; setting it ends the loop early, and
                // finish is still reported.
                while (cursor.moveToNext() && !FileScanInfo.mStopTAG.get()) {
                    val cursorStr = cursor.getString(index)
                    val file = File(cursorStr)
                    if (!file.isDirectory) { // 文件
                        val txtParams =
                            FileManager.getInstance().params
                        if (txtParams != null) {
                            val lastFileName = file.name
                            // Text after the last dot, lowercased: "Report.PDF" gives "pdf". With
                            // no dot, lastIndexOf gives -1, so the whole name is used.
                            var fileNameSuffix = lastFileName.substring(lastFileName.lastIndexOf(".") + 1).toLowerCase()
                            // A bound of 0 means no limit. With min 0 and max 1024, any file up to
                            // 1024 bytes with a listed extension passes.
                            if (txtParams.mFormat.contains(fileNameSuffix) &&
                                ((txtParams.mSelMinSize == 0L || (txtParams.mSelMinSize <= file.length())) &&
                                        (txtParams.mSelMaxSize == 0L || (txtParams.mSelMaxSize >= file.length())))
                            ) {
                                val fileInfo =
                                    FileInfo()
                                fileInfo.fileName = file.name
                                fileInfo.filePath = file.absolutePath
                                fileInfo.fileModifyDate = file.lastModified()
                                fileInfo.fileLength = file.length()
                                fileInfo.fileParentPath = file.parent
                                FileScanInfo.dataBaseList.add(fileInfo)
                            }
                        }
                    }
               }
            }

            cursor!!.close()

            mListener?.finish()

        } catch (e: Exception) {
            mListener?.error(e.message)
        }
        // Dropping the listener means this runnable sends no further callbacks.
        mListener = null
    }
}
