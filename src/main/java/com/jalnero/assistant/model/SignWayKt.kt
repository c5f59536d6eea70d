/*
 * Maps a nullable SignWay to its uppercase wire name, giving an empty string for null.
 */
package com.jalnero.assistant.model

val SignWay?.toString: String
    get() = when (this) {
        SignWay.Wifi -> "WIFI"
        SignWay.Gps -> "GPS"
        else -> ""
    }
