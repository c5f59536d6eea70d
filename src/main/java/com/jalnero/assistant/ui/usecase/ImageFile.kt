package com.jalnero.assistant.ui.usecase

/**
 * Entries with isAddFlag set trigger onAddImageCallback instead of showing pathText.
 */
data class ImageFile(
    val pathText: String? = null,
    val isAddFlag: Boolean = false,
    val onAddImageCallback: (() -> Unit)? = null,
)
