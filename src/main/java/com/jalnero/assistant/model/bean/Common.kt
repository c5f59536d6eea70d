package com.jalnero.assistant.model.bean

/**
 * Bare envelope of the calls that return no typed payload; data carries a URL, QR text or id.
 */
data class Common(
    val code: Int = 0,
    val message: String? = null,
    val data: String? = null
)
