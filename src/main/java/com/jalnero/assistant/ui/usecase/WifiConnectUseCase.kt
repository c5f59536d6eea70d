/*
 * Checks whether the device's Wi-Fi is attached to one of a list of configured access points, and
 * offers helpers that join a network by SSID and password. doWork is the entry point: it resolves
 * WifiManager and ConnectivityManager from the activity's application context into two mutable
 * fields that every other method reads through safe calls, so those methods return false or -1
 * while the fields are null. It then compares the current BSSID against each config's
 * comma-separated BSSID list. connectNetwork picks a join path by API level: below Q it saves and
 * enables a WifiConfiguration through connectLegacy, and from Q on it adds a network suggestion
 * before requesting a specifier-based network.
 */
package com.jalnero.assistant.ui.usecase

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jalnero.assistant.model.bean.WifiConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class WifiConnectUseCase : UseCase<WifiConnectUseCase.Params, WifiStatus>() {
    /**
     * Cipher categories derived from a scan result's capabilities string; parseCipherType chooses
     * one, and connectLegacy builds the WifiConfiguration from it.
     */
    enum class WifiCipherType {
        WIFI_CIPHER_WEP,
        WIFI_CIPHER_WPA,
        WIFI_CIPHER_NO_PASS
    }

    /**
     * With the null defaults, doWork finds no activity or no configs and returns a default
     * WifiStatus.
     */
    data class Params(
        private val activity: FragmentActivity? = null,
        private val wifiConfigs: List<WifiConfig>? = null,
    ) {
        val hostActivity get() = this.activity
        val wifiConfigList get() = this.wifiConfigs
    }

    companion object {
        const val TAG = "offersaas.wifi"
    }

    /**
     * Both stay null until doWork assigns them, and a null manager turns each call that uses it
     * into a false or -1 result.
     */
    var wifiManager: WifiManager? = null
    var connectivityManager: ConnectivityManager? = null

    @RequiresApi(Build.VERSION_CODES.Q)
    suspend fun connectBySpecifier(ssid: String, password: String): Boolean {
        // Suspends until the network callback reports. On success it binds the whole process to
        // the new network, so later sockets use it; on failure it unregisters the callback and
        // resumes with false.
        return suspendCancellableCoroutine {
            val networkSpecifier = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .apply { if (password.isNotEmpty()) setWpa2Passphrase(password) }
                .build()
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(networkSpecifier)
                .build()
            val connCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // 将连接设置为应用程序的默认网络
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager?.bindProcessToNetwork(network)
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network)
                    }
                    // Once the continuation is resumed, isActive turns false, so a repeated
                    // onAvailable cannot resume it a second time.
                    if (it.isActive) {
                        it.resume(true)
                    }
                }

                override fun onUnavailable() {
                    connectivityManager?.unregisterNetworkCallback(this)
                    it.resume(false)
                }
            }
            connectivityManager?.requestNetwork(request, connCallback)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    suspend fun connectBySuggestion(ssid: String, password: String): Boolean {
        return suspendCancellableCoroutine {
            // Resumes right away with the result of adding the suggestion. It does not wait for
            // the device to associate with the network.
            val suggestion = WifiNetworkSuggestion.Builder()
                .setPriority(1)
                .setIsAppInteractionRequired(true)
                .setSsid(ssid)
                .apply { if (password.isNotEmpty()) setWpa2Passphrase(password) }
                .build()
            val status = wifiManager?.addNetworkSuggestions(listOf(suggestion))
            if (it.isActive) {
                // A null status means there is no WifiManager, and that counts as failure.
                it.resume(status != null && status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS)
            }
        }
    }

    fun connectLegacy(
        context: Context,
        ssid: String,
        password: String,
        capabilities: String,
    ): Boolean {
        // Reuses a network id the device has already saved; findNetworkId gives -1 when there is
        // none or when location permission is missing.
        var networkId = findNetworkId(context, ssid)
        val config = WifiConfiguration()
        // WifiConfiguration expects the SSID in quotes, so Home becomes "Home" with the quotes
        // included.
        config.SSID = "\"" + ssid + "\""

        when (parseCipherType(capabilities)) {
            WifiCipherType.WIFI_CIPHER_NO_PASS -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }

            WifiCipherType.WIFI_CIPHER_WEP -> {
                config.hiddenSSID = true
                // The password goes into WEP key slot 0 as a quoted ASCII key, and wepTxKeyIndex
                // points transmission at that slot.
                config.wepKeys[0] = "\"" + password + "\""
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }

            WifiCipherType.WIFI_CIPHER_WPA -> {
                // Quoted passphrase for WPA-PSK; both TKIP and CCMP are allowed, for group and for
                // pairwise ciphers.
                config.preSharedKey = "\"" + password + "\""
                config.hiddenSSID = true
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
                config.status = WifiConfiguration.Status.ENABLED
            }
        }
        // A new configuration is added only when no saved one matched; when a saved id exists, the
        // config built above is not used.
        if (networkId == -1) {
            networkId = wifiManager?.addNetwork(config) ?: -1
        }
        // Only a non-negative network id counts; -1 means lookup and add both failed.
        val result = networkId >= 0 && (wifiManager?.enableNetwork(networkId, true) ?: false)
        return result
    }

    /**
     * Each early exit reports Wi-Fi as enabled but not connected: an empty SSID, missing
     * fine-location permission (also isGranted = false), or no scan result with that SSID.
     */
    suspend fun connectNetwork(context: Context, wifiConfig: WifiConfig): WifiStatus {
        val ssid = wifiConfig.ssid ?: ""
        val pwd = wifiConfig.password ?: ""
        if (ssid.isEmpty()) {
            return WifiStatus(isWifiConnected = false, isWifiEnabled = true)
        }
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return WifiStatus(isWifiConnected = false, isWifiEnabled = true, isGranted = false)
        }
        val results = wifiManager?.scanResults
        // Scan results may hold the SSID with or without quotes, so both forms count as a match.
        val findResult = results?.firstOrNull { r ->
            r.SSID == "\"$ssid\"" || r.SSID == ssid
        }
        if (findResult != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val capabilities = findResult.capabilities
                val result = connectLegacy(context, ssid, pwd, capabilities)
                return WifiStatus(isWifiConnected = result, isWifiEnabled = true, ssid = ssid)
            } else {
                // From Q on, the suggestion must be accepted before the specifier request runs; a
                // rejected suggestion returns not connected without requesting a network.
                val result = connectBySuggestion(ssid, pwd)
                if (!result) return WifiStatus(
                    isWifiConnected = false,
                    isWifiEnabled = true,
                    ssid = ssid
                )
                return WifiStatus(
                    isWifiConnected = connectBySpecifier(ssid, pwd),
                    isWifiEnabled = true,
                    ssid = ssid
                )
            }
        }
        return WifiStatus(isWifiConnected = false, isWifiEnabled = true)
    }

    override suspend fun doWork(params: Params): WifiStatus {
        // Without an activity or without any configs there is nothing to check, so a default
        // WifiStatus is returned before the system services are looked up.
        val context = params.hostActivity ?: return WifiStatus()
        val wifiConfigs = params.wifiConfigList
        if (wifiConfigs.isNullOrEmpty()) return WifiStatus()

        wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        // From Q on, ordinary apps can no longer switch Wi-Fi on, so disabled is reported; below Q
        // it is switched on and the check continues without waiting for the radio.
        if (!isWifiEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return WifiStatus(isWifiEnabled = false)
            } else {
                wifiManager?.isWifiEnabled = true
            }
        }

        isLocationEnabled(context)

        // The first config whose BSSID list holds the current BSSID is returned; the check goes by
        // BSSID.
        for (info in wifiConfigs) {
            val isWifiConnectedToTarget =
                isConnectedToBssid(info.ssid, info.bssid)
            if (isWifiConnectedToTarget) return WifiStatus(
                isWifiConnected = true,
                isWifiEnabled = true,
                ssid = info.ssid,
                bssid = info.bssid
            )
        }
        return WifiStatus(isWifiConnected = false, isWifiEnabled = true)
    }

    /**
     * Order matters: "[WPA2-PSK-CCMP][WPS][ESS]" gives WPA because PSK is tested before WPS, and
     * "[WPS][ESS]" alone gives NO_PASS.
     */
    fun parseCipherType(capabilities: String): WifiCipherType {
        return when {
            capabilities.contains("WEP") -> WifiCipherType.WIFI_CIPHER_WEP
            capabilities.contains("PSK") -> WifiCipherType.WIFI_CIPHER_WPA
            capabilities.contains("WPS") -> WifiCipherType.WIFI_CIPHER_NO_PASS
            else -> WifiCipherType.WIFI_CIPHER_NO_PASS
        }
    }

    suspend fun isConnectedToBssid(
        targetSsid: String? = null,
        targetBssid: String? = null,
    ): Boolean {
        // "aa:bb:cc:dd:ee:01, aa:bb:cc:dd:ee:02" becomes two trimmed entries. A null or empty
        // target makes the result false, and the comparison is exact and case-sensitive.
        val bssidList = targetBssid?.split(",")?.map { it.trim() }
        return suspendCancellableCoroutine {
            // When the active network is not Wi-Fi, the result is false without reading any BSSID.
            if (!isOnWifiNetwork()) {
                if (it.isActive) it.resume(false)
                return@suspendCancellableCoroutine
            }
            // Below S the BSSID comes straight from connectionInfo. From S on it is read from
            // transportInfo in a callback, and FLAG_INCLUDE_LOCATION_INFO is passed so that the
            // BSSID is included.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                val info = wifiManager?.connectionInfo
                val bssid = info?.bssid
                @Suppress("KotlinConstantConditions")
                val isWifiConnected = !bssidList.isNullOrEmpty() && bssidList.contains(bssid.toString())
                if (it.isActive) it.resume(isWifiConnected)
            } else {
                val networkRequest = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build()
                val networkCallback = object : ConnectivityManager.NetworkCallback(
                    ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO
                ) {
                    override fun onCapabilitiesChanged(
                        network: Network,
                        networkCapabilities: NetworkCapabilities,
                    ) {
                        // Unregistering on the first report makes the callback one-shot, so only
                        // the first capabilities snapshot decides the result.
                        connectivityManager?.unregisterNetworkCallback(this)
                        val wifiInfo = networkCapabilities.transportInfo as? WifiInfo
                        val bssid = wifiInfo?.bssid
                        val isWifiConnected = !bssidList.isNullOrEmpty() && bssidList.contains(bssid.toString())
                        if (it.isActive) it.resume(isWifiConnected)
                    }
                }
                connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)
            }
        }
    }

    /**
     * From Q on it checks the active network's transports and falls back to the older NetworkInfo
     * when there is no active network; below Q it uses NetworkInfo only.
     */
    fun isOnWifiNetwork(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = connectivityManager?.activeNetwork ?: return connectivityManager?.activeNetworkInfo?.let {
                it.isConnected && it.type == ConnectivityManager.TYPE_WIFI
            } ?: false
            val capabilities = connectivityManager?.getNetworkCapabilities(network) ?: return false
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        }
        return connectivityManager?.activeNetworkInfo?.let {
            it.isConnected && it.type == ConnectivityManager.TYPE_WIFI
        } ?: false
    }

    /**
     * False when no WifiManager has been resolved.
     */
    fun isWifiEnabled(): Boolean = wifiManager?.isWifiEnabled ?: false

    /**
     * Any LOCATION_MODE above zero means location is not off; a failed lookup gives false.
     */
    fun isLocationEnabled(context: Context): Boolean = runCatching {
        Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE) > 0
    }.getOrElse {
        false
    }

    /**
     * return@forEach only ends the current lambda call, so the loop goes on and the last saved
     * network with a matching SSID (quoted or bare) supplies the id. The result is -1 when nothing
     * matches or location permission is missing.
     */
    @SuppressLint("MissingPermission")
    fun findNetworkId(context: Context, ssid: String): Int {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return -1

        var networkId = -1
        wifiManager?.configuredNetworks?.forEach {
            if (!it.SSID.isNullOrEmpty()) {
                if (it.SSID == "\"$ssid\"" || it.SSID == ssid) {
                    networkId = it.networkId
                    return@forEach
                }
            }
        }
        return networkId
    }
}
