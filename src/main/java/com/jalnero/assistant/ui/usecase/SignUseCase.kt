/*
 * Runs an attendance check-in or check-out: doWork fills in the day, signCheck asks the server to
 * pre-check the punch, and sign then submits it. If the pre-check reports an exception, a dialog
 * suspends the coroutine until the user confirms or declines. When the request has no office name,
 * sign first resolves the office through UpdateOfficeAddressUseCase and copies its place,
 * coordinates and Wi-Fi details into the request. createSign is the single point that stamps the
 * device ID and time and calls the repository.
 */
package com.jalnero.assistant.ui.usecase

import androidx.fragment.app.FragmentActivity
import com.jalnero.assistant.App
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.SignType
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.toString
import com.jalnero.assistant.model.bean.SignCreateCheckReq
import com.jalnero.assistant.model.bean.SignCreateReq
import com.jalnero.assistant.model.bean.SignResultResp
import com.jalnero.assistant.model.bean.hasOfficeName
import com.jalnero.assistant.model.bean.toExceptionText
import com.jalnero.assistant.ui.respository.SignManagerRepository
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.DeviceIdUtil
import com.jalnero.assistant.util.launcher.OpenGpsLauncher
import com.jalnero.assistant.util.showSignPunchDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SignUseCase : UseCase<SignUseCase.Params, SignResultResp?>() {
    val repository by lazy { SignManagerRepository() }
    val gpsHelper by lazy { UpdateOfficeAddressUseCase() }
    /**
     * Stamps the device's androidId and the current epoch seconds, so callers' values for these
     * are always replaced; the response is then tagged with the request's isAutoSign and signType.
     */
    suspend fun createSign(req: SignCreateReq): SignResultResp {
        var req = req.copy(
            androidId = DeviceIdUtil.androidId,
            signTime = DateUtils.currentEpochSeconds()
        )
        val resp = repository.createSign(req)
        return resp.copy(
            isAutoSign = req.isAutoSign,
            signType = req.signType
        )
    }

    override suspend fun doWork(params: Params): SignResultResp? {
        val activity = params.activity ?: return null
        // A caller-supplied dayTime is kept; only a null one falls back to the current day's
        // seconds.
        val req = params.req.copy(
            dayTime = params.req.dayTime ?: DateUtils.currentDaySeconds()
        )

        return signCheck(activity, req, params.openGpsLauncher)
    }

    /**
     * Suspends until the punch dialog reports the user's choice. Only a signType equal to
     * "CHECK_IN", ignoring case, shows CheckIn; null or any other value shows CheckOut.
     */
    suspend fun showCheckDialog(activity: FragmentActivity, signType: String? = null, exceptionText: String? = null): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val supportFragmentManager = activity.supportFragmentManager
            showSignPunchDialog(
                supportFragmentManager,
                DateUtils.currentEpochSeconds(),
                if (signType.equals("CHECK_IN", ignoreCase = true))
                    SignType.CheckIn
                else
                    SignType.CheckOut,
                exceptionText
            ) { result ->
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            }
        }
    }

    suspend fun sign(
        activity: FragmentActivity? = null,
        req: SignCreateReq,
        openGpsLauncher: OpenGpsLauncher? = null
    ): SignResultResp? {
        // A request that already names an office skips the location lookup and is submitted
        // unchanged.
        if (req.hasOfficeName) {
            return createSign(req)
        }
        // If the address lookup yields null, sign returns null without showing a toast.
        val result = gpsHelper.execute(
            UpdateOfficeAddressUseCase.Params(
                activity = activity,
                openGpsLauncher = openGpsLauncher
            )
        ) ?: return null
        // ============================================================
        // 创建打卡请求
        // ============================================================
        val officeAddress = result.officeAddress
        // A lookup with no office address means the device is outside the attendance area, so the
        // user is told and nothing is submitted.
        val req = if (officeAddress == null) {
            ToastUtils.show(App.instance, "未进入考勤范围")
            return null
        } else {
            req.copy(
                placeName = when(result.signWay) {
                    SignWay.Wifi -> officeAddress.wifiSsid
                    SignWay.Gps -> officeAddress.officeName
                    else -> null
                },
                signWay = result.signWay.toString,
                lng = officeAddress.lng?.toDouble(),
                lat=officeAddress.lat?.toDouble(),
                wifiSsid = officeAddress.wifiSsid,
                wifiBssid = officeAddress.wifiBssid
            )
        }
        return createSign(req) ?: run {
            ToastUtils.show(App.instance, "未进入考勤范围")
            null
        }
    }

    suspend fun signCheck(
        activity: FragmentActivity,
        req: SignCreateReq,
        openGpsLauncher: OpenGpsLauncher? = null
    ): SignResultResp? {
        // The pre-check sends the day, the current epoch seconds and the sign type; anything other
        // than isException == true goes straight to signing.
        val resp = repository.createSignCheck(SignCreateCheckReq(req.dayTime, DateUtils.currentEpochSeconds(), req.signType))
        if (resp.isException != true) {
            return sign(activity, req, openGpsLauncher)
        }
        // An exceptional punch goes ahead only if the user confirms the dialog; declining returns
        // null.
        if (showCheckDialog(activity, req.signType, resp.toExceptionText)) {
            return sign(activity, req, openGpsLauncher)
        } else {
            return null
        }
    }

    data class Params(
        val activity: FragmentActivity? = null,
        val req: SignCreateReq,
        val openGpsLauncher: OpenGpsLauncher? = null
    )
}
