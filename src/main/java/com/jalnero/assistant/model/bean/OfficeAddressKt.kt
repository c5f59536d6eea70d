/*
 * Adds helpers that read an OfficeAddress's string fields as allowed sign ways, numeric
 * coordinates and a WifiConfig.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.toString

fun OfficeAddress?.containsSignWay(signWay: SignWay): Boolean {
    // Matches by case-insensitive substring; for example, a clockInType of "wifi,gps" contains
    // "WIFI", so the result is true. A null address or a null clockInType gives false.
    return this?.clockInType?.contains(signWay.toString, ignoreCase = true) ?: false
}

val OfficeAddress.latitude: Double
    get() = (lat ?: "0.0").toDouble()

val OfficeAddress.longitude: Double
    get() = (lng ?: "0.0").toDouble()

val OfficeAddress.toWifiConfig: WifiConfig
    get() = WifiConfig(
        this.wifiSsid,
        this.wifiBssid
    )
