/*
 * Maps a nullable SignType to its uppercase wire name, giving an empty string for null.
 */
package com.jalnero.assistant.model

val SignType?.toString: String
    get() = when (this) {
        SignType.CheckIn -> "CHECK_IN"
        SignType.CheckOut -> "CHECK_OUT"
        else -> ""
    }
