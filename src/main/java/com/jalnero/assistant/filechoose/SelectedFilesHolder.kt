package com.jalnero.assistant.filechoose

/**
 * Keeps the files confirmed in the chooser for the screen that opened it.
 */
class SelectedFilesHolder private constructor() {

    /**
     * A single slot: each setSelected replaces the last selection, and getSelected is null until
     * it is set.
     */
    private var files: List<FileInfo>? = null

    fun setSelected(selected: List<FileInfo>?) {
        // Keeps the reference it is given, not a copy; null clears the selection.
        files = selected
    }

    fun getSelected(): List<FileInfo>? = files

    companion object {
        private val single by lazy { SelectedFilesHolder() }

        @JvmStatic
        fun getInstance() = single
    }
}
