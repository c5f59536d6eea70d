/*
 * Works out the user's office address for signing in, trying GPS first and then Wi-Fi. doWork runs
 * its gates in a fixed order: the GPS step, then location permission, then one repository query
 * for office ranges that both matchers share. The optional block is called before each attempt
 * with the sign way being tried, so callers can show progress.
 */
package com.jalnero.assistant.ui.usecase

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.ui.respository.SignManagerRepository
import com.jalnero.assistant.util.launcher.OpenGpsLauncher
import kotlinx.coroutines.delay

class UpdateOfficeAddressUseCase : UseCase<UpdateOfficeAddressUseCase.Params, UpdateOfficeAddress?>() {
    /**
     * Every field defaults to null, and the prompt count is passed to both the GPS step and the
     * permission step.
     */
    data class Params(
        val activity: FragmentActivity? = null,
        val openGpsLauncher: OpenGpsLauncher? = null,
        val allowRequestPermissionPromptCount: Int? = null,
        val block: ((UpdateOfficeAddress) -> Unit)? = null,
    )

    private val repository by lazy { SignManagerRepository() }

    private val gpsAddressUseCase by lazy { GetGpsOfficeAddressUseCase() }

    private val wifiAddressUseCase by lazy { GetWifiOfficeAddressUseCase() }

    private val openGpsUseCase by lazy { OpenGpsUseCase() }

    private val permissionUseCase by lazy { RequestPermissionUseCase() }

    override suspend fun doWork(params: Params): UpdateOfficeAddress? {
        // Without an activity no step runs, and the result is null.
        val activity = params.activity ?: return null
        val isOpenGps =
            openGpsUseCase.execute(
                OpenGpsUseCase.Params(
                    activity,
                    params.openGpsLauncher,
                    params.allowRequestPermissionPromptCount
                )
            )
        // A null result means a gate failed, which differs from a failed match, since a failed
        // match still returns a value.
        if (!isOpenGps) return null
        val hasLocationPermission = permissionUseCase.execute(
            RequestPermissionUseCase.Params(
                activity = activity,
                permissions = LOCATION_PERMISSIONS,
                introTitle = "设备位置权限使用说明",
                introMessage = "开启定位权限, 云帆办公为你更好地提供考勤服务, 是否允许？",
                settingMessage = "请在设置中，打开云帆办公位置权限开关",
                allowRequestPermissionPromptCount = params.allowRequestPermissionPromptCount
            )
        )
        if (!hasLocationPermission) return null
        val officeRangeList = repository.queryEmpRefOfficeAddress()
        // The address is null here: this call only announces that the GPS attempt is starting.
        params.block?.invoke(
            UpdateOfficeAddress(
                officeAddress = null,
                signWay = SignWay.Gps
            )
        )
        val officeAddress =
            gpsAddressUseCase.execute(
                GetGpsOfficeAddressUseCase.Params(
                    activity,
                    officeRangeList
                )
            )
        if (officeAddress != null) {
            return UpdateOfficeAddress(officeAddress, SignWay.Gps)
        }
        // No GPS match: report the switch to Wi-Fi before trying it
        params.block?.let {
            it(UpdateOfficeAddress(signWay = SignWay.Wifi))
            // The pause happens only when a block exists, right after it is told about the switch
            // to Wi-Fi.
            delay(200)
        }
        val wifiOfficeAddress = wifiAddressUseCase.execute(
            GetWifiOfficeAddressUseCase.Params(
                activity,
                officeRangeList
            )
        )
        if (wifiOfficeAddress != null) {
            return UpdateOfficeAddress(wifiOfficeAddress, SignWay.Wifi)
        }
        // Both matchers failed, so the result is Wi-Fi with no address, which hasOfficeAddress
        // reports as false.
        return UpdateOfficeAddress(null, SignWay.Wifi)
    }

    companion object {
        /**
         * These are passed as one list to the permission request step.
         */
        private val LOCATION_PERMISSIONS = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        )
    }
}
