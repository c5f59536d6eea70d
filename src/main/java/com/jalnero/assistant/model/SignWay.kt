package com.jalnero.assistant.model

/**
 * 打卡方式; the server strings are mapped in SignWayKt.kt and the bean extension files.
 */
enum class SignWay {
    Wifi,
    Gps,
    /**
     * UnKnown is neither Wifi nor Gps.
     */
    UnKnown
}
