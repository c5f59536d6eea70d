package com.jalnero.assistant.filechoose

/**
 * What a scan keeps: lower-case suffixes in mFormat and a size range in bytes, where 0 means no
 * bound.
 */
class FileSelParams {
    /**
     * Suffixes have no dot and are lower case.
     */
    var mFormat: List<String> = listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")
    var mSelMinSize = 0L
    /**
     * For example, min 0 and max 10485760 keeps files up to 10 MiB with no lower bound.
     */
    var mSelMaxSize = 0L
}
