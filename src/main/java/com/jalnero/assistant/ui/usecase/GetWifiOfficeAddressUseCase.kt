/*
 * Finds the office address whose Wi-Fi SSID and BSSID both equal the network the device reports as
 * connected. Wi-Fi-enabled candidates are turned into configs for WifiConnectUseCase, and its
 * WifiStatus result is matched against them. promptWifiSwitch separately asks the user to change
 * networks.
 */
package com.jalnero.assistant.ui.usecase

import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.bean.OfficeAddress
import com.jalnero.assistant.model.bean.containsSignWay
import com.jalnero.assistant.model.bean.toWifiConfig
import com.jalnero.assistant.util.showCommonConfirmDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class GetWifiOfficeAddressUseCase : UseCase<GetWifiOfficeAddressUseCase.Params, OfficeAddress?>() {

    private val wifiProvider by lazy { WifiConnectUseCase() }

    override suspend fun doWork(params: Params): OfficeAddress? {
        val wifiOfficeAddressList = params.officeAddressList?.filter {
            // Both SSID and BSSID are required because the match below compares both.
            it.containsSignWay(SignWay.Wifi) && !it.wifiSsid.isNullOrEmpty() && !it.wifiBssid.isNullOrEmpty()
        }
        val wifiConfigList = wifiOfficeAddressList?.map { it.toWifiConfig }
        // The provider runs even with no candidates; a null address list passes a null config
        // list.
        val rsp = wifiProvider.execute(WifiConnectUseCase.Params(params.activity, wifiConfigList))
        // 匹配Wifi
        return wifiOfficeAddressList?.firstOrNull {
            // A status that is not connected matches nothing. The string comparisons are exact and
            // case-sensitive.
            rsp!!.isWifiConnected &&
                    it.wifiBssid.equals(rsp.bssid) &&
                    it.wifiSsid.equals(rsp.ssid)
        }
    }

    /**
     * Suspends until the dialog is answered and always resumes with false. Confirming only opens
     * the system Wi-Fi settings.
     */
    suspend fun promptWifiSwitch(activity: FragmentActivity?, ssid: String?) = suspendCancellableCoroutine { cont ->
        if (activity != null) {
            showCommonConfirmDialog(activity.supportFragmentManager,
                title = "连接WIFI",
                message = "需要切换到“${ssid}”打卡",
            ) { confirmed ->
                if (confirmed) activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                // The isActive check skips resuming a coroutine cancelled while the dialog was
                // open.
                if (cont.isActive) cont.resume(false)
            }
        } else {
            // Without an activity no dialog can be shown, so the call returns false at once.
            cont.resume(false)
        }
    }

    data class Params(
        val activity: FragmentActivity? = null,
        val officeAddressList: List<OfficeAddress>? = null,
    )

}
