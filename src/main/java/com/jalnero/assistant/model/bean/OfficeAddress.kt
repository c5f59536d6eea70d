package com.jalnero.assistant.model.bean

/**
 * 员工的考勤地点: lat/lng are decimal strings, gpsRange is in metres, clockInType lists the
 * allowed ways ("GPS", "WIFI").
 */
data class OfficeAddress(
    val officeName: String? = null,
    val clockInType: String? = null,
    val lat: String? = null,
    val lng: String? = null,
    val gpsRange: Int? = null,
    val wifiSsid: String? = null,
    val wifiBssid: String? = null
)

/**
 * The Wi-Fi to join for a Wi-Fi punch.
 */
data class WifiConfig(
    val ssid: String? = null,
    val bssid: String? = null,
    val password: String? = null
)
