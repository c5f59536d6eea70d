/*
 * Holds the Wi-Fi state and network identity that WifiConnectUseCase reports.
 */
package com.jalnero.assistant.ui.usecase

data class WifiStatus(
    val isWifiConnected: Boolean = false, // 是否已连接
    val isWifiEnabled: Boolean = false, // 是否开启
    val isGranted: Boolean = true, // 是否拥有权限
    val ssid: String? = null, // 当前ssid（名称）
    val bssid: String? = null, // 当前bssid（地址）
)
