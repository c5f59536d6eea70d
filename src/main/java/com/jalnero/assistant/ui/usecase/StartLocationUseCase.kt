/*
 * Asks for the location permissions through PermissionRequester and, once they are granted, starts
 * a continuous AMap location client, then suspends until the client's first callback.
 * LocationCallback turns that callback into a LocationInfo on success (errorCode 0) or into null
 * on an error or a null location. On success it also saves the result in UserInfoStore and posts
 * it on LiveEventBus under "location". The single locationClient field is shared with the
 * callback, which stops it after the first result. Each new request stops and destroys the
 * previous client before creating another.
 */
package com.jalnero.assistant.ui.usecase

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.jalnero.assistant.model.bean.LocationInfo
import com.jalnero.assistant.model.store.UserInfoStore
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import kotlin.coroutines.resume

/**
 * 开启定位.
 */
class StartLocationUseCase : UseCase<StartLocationUseCase.Params, LocationInfo?>() {
    /**
     * 定位参数.
     */
    data class Params(val activity: FragmentActivity? = null)

    /**
     * 权限申请.
     */
    private val helper: PermissionRequester by lazy { PermissionRequester() }

    /**
     * 定位对象.
     */
    private var locationClient: AMapLocationClient? = null

    override suspend fun doWork(params: Params): LocationInfo? {
        // A missing activity returns null at once, without asking for permissions or starting
        // location.
        val activity: FragmentActivity = params.activity ?: return null
        val result: Boolean =
            helper.execute(
                PermissionRequester.PermissionRequest(
                    activity,
                    LOCATION_PERMISSIONS,
                    "设备位置权限使用说明",
                    "开启位置权限, 星河办公为你更好地提供考勤服务, 是否允许？",
                    "请在设置中，打开星河办公位置权限开关"
                )
            )

        // Location is requested only when the permission request returns true, so a refusal
        // resolves to null.
        if (!result) return null
        return requestLocationInfo(activity)
    }

    private suspend fun requestLocationInfo(activity: FragmentActivity): LocationInfo? {
        // The coroutine stays suspended until LocationCallback resumes it with the first fix or
        // error, or until the caller cancels it.
        return suspendCancellableCoroutine { continuation ->
            AMapLocationClient.updatePrivacyShow(activity, true, true)
            AMapLocationClient.updatePrivacyAgree(activity, true)

            /** 连续定位, 销毁之前连接 */
            locationClient?.run {
                stopLocation()
                onDestroy()
            }

            /** 开启连续定位 */
            val option: AMapLocationClientOption = AMapLocationClientOption().apply {
                // 设置定位模式
                setLocationMode(toLocationMode())
                // Address wanted, a fix every 2 s until stopped, 30 s network timeout, Wi-Fi scan
                // on, sensors off.
                setNeedAddress(true)
                setInterval(2000L)
                setOnceLocation(false)
                setHttpTimeOut(30000L)
                setWifiScan(true)
                setSensorEnable(false)
            }
            // The new client replaces the field, and the callback reads this field to stop the
            // client, so it must be assigned before startLocation.
            locationClient = AMapLocationClient(activity)
            locationClient?.run {
                // 设置定位回调监听
                setLocationListener(LocationCallback(continuation, this@StartLocationUseCase))
                // 给定位客户端对象设置定位参数
                setLocationOption(option)
                // 启动定位
                startLocation()
                // Cancelling the waiting coroutine only stops updates; the client is destroyed
                // later, when the next request replaces it.
                continuation.invokeOnCancellation { stopLocation() }
            }

        }
    }

    /**
     * With the default of 1 this returns Hight_Accuracy, and 2 returns Device_Sensors; any other
     * value, such as 0 or 3, falls through to Battery_Saving.
     */
    fun toLocationMode(mode: Int = 1): AMapLocationClientOption.AMapLocationMode {
        return when (mode) {
            1 -> AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            2 -> AMapLocationClientOption.AMapLocationMode.Device_Sensors
            else -> AMapLocationClientOption.AMapLocationMode.Battery_Saving
        }
    }

    /**
     * Builds text of the form "[ errorCode: N ,description: … ]", for example "[ errorCode: 12
     * ,description: 缺少定位权限 ]". A code with no entry, such as 17 or -1, yields just "[ errorCode:
     * 17 ]".
     */
    fun buildErrorDescription(errorCode: Int): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("[ errorCode: $errorCode")
        when (errorCode) {
            0 -> stringBuilder.append(" ,description: 成功")
            1 -> stringBuilder.append(" ,description: 一些重要参数为空，如context")
            2 -> stringBuilder.append(" ,description: 定位失败，由于仅扫描到单个wifi，且没有基站信息")
            3 -> stringBuilder.append(" ,description: 获取到的请求参数为空，可能获取过程中出现异常")
            4 -> stringBuilder.append(" ,description: 请求服务器过程中的异常，多为网络情况差，链路不通导致")
            5 -> stringBuilder.append(" ,description: 请求被恶意劫持，定位结果解析失败")
            6 -> stringBuilder.append(" ,description: 定位服务返回定位失败")
            7 -> stringBuilder.append(" ,description: KEY鉴权失败")
            8 -> stringBuilder.append(" ,description: Android exception常规错误")
            9 -> stringBuilder.append(" ,description: 定位初始化时出现异常")
            10 -> stringBuilder.append(" ,description: 定位客户端启动失败")
            11 -> stringBuilder.append(" ,description: 定位时的基站信息错误")
            12 -> stringBuilder.append(" ,description: 缺少定位权限")
            13 -> stringBuilder.append(" ,description: 定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用")
            14 -> stringBuilder.append(" ,description: GPS 定位失败，由于设备当前 GPS 状态差")
            15 -> stringBuilder.append(" ,description: 定位结果被模拟导致定位失败")
            16 -> stringBuilder.append(" ,description: 当前POI检索条件、行政区划检索条件下，无可用地理围栏")
            18 -> stringBuilder.append(" ,description: 定位失败，由于手机WIFI功能被关闭同时设置为飞行模式")
            19 -> stringBuilder.append(" ,description: 定位失败，由于手机没插sim卡且WIFI功能被关闭")
            else -> {
            }
        }
        stringBuilder.append(" ]")
        return stringBuilder.toString()
    }

    /**
     * 定位回调
     */
    private class LocationCallback(
        private val continuation: CancellableContinuation<LocationInfo?>,
        private val owner: StartLocationUseCase
    ) : AMapLocationListener {
        /**
         * This is called once per interval fix until the client is stopped, but only the first
         * call can complete the request.
         */
        override fun onLocationChanged(location: AMapLocation?) {
            var info: LocationInfo? = null
            // A null location skips both branches, leaving info null, so the caller receives null.
            location?.run {
                if (errorCode == 0) {
                    val output: StringBuilder = StringBuilder()
                    output.append("[Location] \nresult:${owner.buildErrorDescription(errorCode)}")
                    val locationInfo = LocationInfo(
                        address,
                        latitude,
                        longitude,
                        country,
                        province,
                        city,
                        district,
                        street,
                        streetNum,
                        cityCode,
                        adCode,
                        poiName,
                        aoiName
                    )
                    info = locationInfo

                    output.append("[Location] \ninfo: $locationInfo")
                    // The fix is stored and broadcast before the suspended caller receives it.
                    UserInfoStore.setLocationInfo(locationInfo)
                    LiveEventBus.get("location", LocationInfo::class.java).post(locationInfo)
                    // Stopping after the first successful fix turns the continuous mode into a
                    // single result.
                    owner.locationClient?.stopLocation()
                } else {
                    val output: StringBuilder = StringBuilder()
                    output.append("[Location] \nerrorCode:$errorCode")
                    output.append(" \nresult:${owner.buildErrorDescription(errorCode)}")
                    output.append(" \nerrorInfo:${location.errorInfo}")
                    // Errors also stop the client, so a failed attempt ends with null rather than
                    // waiting for the next interval.
                    owner.locationClient?.stopLocation()
                }
            }

            // A continuation may be resumed only once; without this guard, a late callback or a
            // cancelled coroutine would make resume throw IllegalStateException.
            if (continuation.isActive) continuation.resume(info)
        }
    }

    companion object {
        const val LOCATION_KEY: String = "offersaas.gps"
        /**
         * These three permissions are handed to PermissionRequester together for every request.
         */
        val LOCATION_PERMISSIONS: MutableList<String> =
            mutableListOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
    }
}
