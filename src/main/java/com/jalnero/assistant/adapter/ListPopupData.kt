/*
 * Holds one popup list entry: an optional id and text, plus a mutable selection flag.
 */
package com.jalnero.assistant.adapter

data class ListPopupData (
    val id: String? = null,
    val text: String? = null,
    var isSelected: Boolean = false
)
