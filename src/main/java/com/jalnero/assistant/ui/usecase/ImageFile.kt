package com.jalnero.assistant.ui.usecase

/**
 * Entries with isAdd set trigger onAddImage instead of showing path.
 */
data class ImageFile(
    val path: String? = null,
    val isAdd: Boolean = false,
    val onAddImage: (() -> Unit)? = null,
)
