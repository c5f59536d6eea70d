/*
 * Backs the attendance sign-in screens. Each public action starts a coroutine through the
 * inherited launch, calls a repository or use case, and publishes the result to LiveData or
 * StateFlow fields that the UI observes. Monthly statistics are kept in one ConcurrentHashMap
 * keyed by formatted month: querySignStatistic writes each month and getSignStatisticOrNull reads
 * it back. Sign settings start from SettingsStore and are fetched again after a successful
 * createSignSetting. Office address lookups share a single job that onCleared cancels, and
 * updateSign resolves the address before it submits anything.
 */
package com.jalnero.assistant.ui.viewmodel

import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.haibin.calendarview.Calendar
import com.jalnero.assistant.App
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.toString
import com.jalnero.assistant.model.bean.DaySignInfo
import com.jalnero.assistant.model.bean.SignDetail
import com.jalnero.assistant.model.bean.SignDetailReq
import com.jalnero.assistant.model.bean.SignCreateReq
import com.jalnero.assistant.model.bean.SignHome
import com.jalnero.assistant.model.bean.SignRepairApplyReq
import com.jalnero.assistant.model.bean.SignResultResp
import com.jalnero.assistant.model.bean.SignRuleResp
import com.jalnero.assistant.model.bean.SignSettingReq
import com.jalnero.assistant.model.bean.SignSettingResp
import com.jalnero.assistant.model.bean.SignUpdateReq
import com.jalnero.assistant.model.bean.SignUserInfoData
import com.jalnero.assistant.model.bean.containsSignWay
import com.jalnero.assistant.model.bean.leave.LeavesRecordDetails
import com.jalnero.assistant.model.store.SettingsStore
import com.jalnero.assistant.ui.respository.MainRepository
import com.jalnero.assistant.ui.respository.SignManagerRepository
import com.jalnero.assistant.ui.usecase.ChooseImageUseCase
import com.jalnero.assistant.ui.usecase.ImageFile
import com.jalnero.assistant.ui.usecase.SignUseCase
import com.jalnero.assistant.ui.usecase.UpdateOfficeAddressUseCase
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.DeviceIdUtil
import com.jalnero.assistant.util.GsonUtil
import com.jalnero.assistant.util.launcher.OpenGpsLauncher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.concurrent.ConcurrentHashMap

class SignViewModel : BaseViewModel() {

    private val signRepository: SignManagerRepository by lazy { SignManagerRepository() }
    private val mainRepository: MainRepository by lazy { MainRepository() }
    private val chooseImageUseCase: ChooseImageUseCase by lazy { ChooseImageUseCase() }
    private val updateOfficeAddressUseCase: UpdateOfficeAddressUseCase by lazy { UpdateOfficeAddressUseCase() }
    private val signUseCase: SignUseCase by lazy { SignUseCase() }
    val signUserInfo: MutableLiveData<SignUserInfoData> = MutableLiveData<SignUserInfoData>()
    val signRule: MutableLiveData<SignRuleResp?> = MutableLiveData<SignRuleResp?>()
    /**
     * Holds one entry per month, keyed by DateUtils.formatMonth, so months loaded earlier stay
     * available while other months are loaded.
     */
    val signStatisticUiState: MutableLiveData<ConcurrentHashMap<String, SignStatisticUiState>> =
        MutableLiveData<ConcurrentHashMap<String, SignStatisticUiState>>()
    val signRepair: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val signResult: MutableLiveData<SignResultResp?> = MutableLiveData<SignResultResp?>()
    val signDetail: MutableLiveData<SignDetail> = MutableLiveData<SignDetail>()
    val imageFile: MutableLiveData<ImageFile> = MutableLiveData<ImageFile>()
    val signHome: MutableLiveData<SignHome> = MutableLiveData<SignHome>()
    /**
     * Tracks the running address update so updateOfficeAddress can refuse to start a second one.
     */
    private var updateOfficeAddressJob: Job? = null
    private val _updateOfficeAddressUiState: MutableStateFlow<OfficeAddressUiState> =
        MutableStateFlow<OfficeAddressUiState>(OfficeAddressUiState())
    val updateOfficeAddressUiState: StateFlow<OfficeAddressUiState> = _updateOfficeAddressUiState.asStateFlow()
    /**
     * Seeded from the locally stored setting, so collectors get a value before querySignSetting
     * returns.
     */
    private val _signSetting = MutableStateFlow(SettingsStore.getSignSetting())
    val signSetting: StateFlow<SignSettingResp> = _signSetting.asStateFlow()
    val selectCalendar = MutableLiveData<Calendar>()

    fun chooseImage(activity: FragmentActivity?) {
        launch({
            imageFile.value = chooseImageUseCase.execute(ChooseImageUseCase.Params(activity))
        }, showLoading = false)
    }

    fun createSign(
        activity: FragmentActivity? = null,
        req: SignCreateReq,
        openGpsLauncher: OpenGpsLauncher? = null
    ) {
        launch({
            signResult.value = signUseCase.execute(SignUseCase.Params(activity, req, openGpsLauncher))
        })
    }

    fun createSignSetting(req: SignSettingReq) {
        launch({
            val model = Build.MODEL
            val androidId = DeviceIdUtil.androidId
            // Overwrites deviceId and deviceModel in the caller's request with this device's
            // Android ID and model; the settings are fetched again only when the repository
            // reports success.
            if (signRepository.createSignSetting(req.copy(deviceId = androidId, deviceModel = model))) {
                querySignSetting()
            }
        })
    }

    fun getResignUserInfo() {
        launch({ signUserInfo.value = mainRepository.getResignUserInfo() }, showLoading = false)
    }

    /**
     * Uses the same month formatting as the write in querySignStatistic, so any timestamp within a
     * loaded month finds its entry; returns null for a month that has not been loaded.
     */
    fun getSignStatisticOrNull(timeInMillis: Long): SignStatisticUiState? {
        return signStatisticUiState.value?.get(DateUtils.formatMonth(timeInMillis))
    }

    fun launchQuerySignStatistic(timeInMillis: Long) {
        launch({ querySignStatistic(timeInMillis) })
    }

    override fun onCleared() {
        super.onCleared()
        // Stops an address lookup that is still running once the ViewModel is gone.
        updateOfficeAddressJob?.cancel()
    }

    fun querySignDetail(req: SignDetailReq?) {
        launch({
            // A null request sends no query and leaves signDetail unchanged.
            if (req != null) {
                signDetail.value = signRepository.querySignDetail(req)
            }
        })
    }

    fun querySignHome() {
        launch({
            signHome.value = signRepository.querySignHome(DateUtils.currentEpochSeconds())
        })
    }

    fun querySignRule() {
        launch({
            val rule = signRepository.querySignRule()
            // Keep only rules usable for signing: GPS with an office name or Wi-Fi with an SSID
            signRule.value = rule.copy(
                locationRules = rule.locationRules?.filter { item ->
                    (item.containsSignWay(SignWay.Gps) && !item.officeName.isNullOrEmpty()) || (item.containsSignWay(
                        SignWay.Wifi
                    ) && !item.wifiSsid.isNullOrEmpty())
                })
        }, {
            // The second block given to launch clears the rule, so observers do not keep showing a
            // rule from an earlier call.
            signRule.value = null
        })
    }

    fun querySignSetting() {
        launch({
            val setting = signRepository.querySignSetting()
            // Saving to SettingsStore keeps the stored copy in step, so the next ViewModel starts
            // from this value.
            SettingsStore.saveSignSetting(setting)
            _signSetting.update { setting }
        }, showLoading = false)
    }

    /**
     * Suspends rather than launching, so callers already inside a coroutine can await it;
     * launchQuerySignStatistic wraps it for callers that are not.
     */
    suspend fun querySignStatistic(timeInMillis: Long) {
        val state = signRepository.querySignStatistic(DateUtils.monthToEpochSeconds(timeInMillis))
        // Round-trips daySignInfos through JSON to get a typed map, then rewrites each key from
        // epoch seconds to a day string. For example, key "86400" becomes 86400000 ms before
        // DateUtils.formatDay; a non-numeric key makes toLong throw.
        val daySignInfo: Map<String, DaySignInfo> = GsonUtil.jsonStringToMap(
            GsonUtil.toJsonString2(state.daySignInfos), String::class.java, DaySignInfo::class.java
        )
            .mapKeys { DateUtils.formatDay(it.key.toLong() * 1000) }
        val leaveDays = GsonUtil.jsonStringToMap(
            GsonUtil.toJsonString2(state.leaveDetails), String::class.java, Any::class.java
        )
        val leaveDaysRecord = leaveDays.mapKeys { DateUtils.formatDay(it.key.toLong() * 1000) }
            .mapValues { GsonUtil.jsonToList2(it.value.toString(), LeavesRecordDetails::class.java) }
        // Counts missing from the response default to 0.
        val stateUi = SignStatisticUiState(
            attendanceDays = state.attendanceDays ?: 0,
            earlyDays = state.earlyTimes ?: 0,
            lackDays = state.lackTimes ?: 0,
            lateDays = state.lateTimes ?: 0,
            daySignMap = daySignInfo,
            leaveDetails = leaveDaysRecord
        )
        // Reuses the existing map so other months survive; assigning it to value again notifies
        // observers even though it is the same instance.
        val data = signStatisticUiState.value ?: ConcurrentHashMap()
        data[DateUtils.formatMonth(timeInMillis)] = stateUi
        signStatisticUiState.value = data
    }

    fun submitSignRepair(req: SignRepairApplyReq) {
        launch({
            // All three blocks given to launch write signRepair, so observers always get an
            // outcome; only the first can report true.
            signRepair.value = signRepository.submitSignRepair(req)
        }, {
            signRepair.value = false
        }, {
            signRepair.value = false
        })
    }

    fun updateOfficeAddress(activity: FragmentActivity? = null, openGpsLauncher: OpenGpsLauncher? = null) {
        // Only one address update runs at a time
        if (updateOfficeAddressJob == null || updateOfficeAddressJob?.isCompleted == true) {
            updateOfficeAddressJob = launch({
                val address = updateOfficeAddressUseCase.execute(
                    UpdateOfficeAddressUseCase.Params(activity, openGpsLauncher, block = { current ->
                        _updateOfficeAddressUiState.update {
                            it.copy(
                                signHome = signHome.value,
                                officeAddress = current.officeAddress,
                                officeAddressUpdating = true,
                                signWay = current.signWay,
                            )
                        }
                    })
                )
                // When the use case returns null, the state keeps whatever the callback last set.
                address?.let {
                    _updateOfficeAddressUiState.update { state ->
                        state.copy(
                            signHome = signHome.value,
                            officeAddress = it.officeAddress,
                            officeAddressUpdating = false,
                            signWay = it.signWay
                        )
                    }
                }
            }, showLoading = false)
        }
    }

    fun updateSelectCalendar(calendar: Calendar) {
        selectCalendar.value = calendar
    }

    fun updateSign(activity: FragmentActivity?, req: SignUpdateReq, openGpsLauncher: OpenGpsLauncher? = null) {
        launch({
            val address = updateOfficeAddressUseCase.execute(
                UpdateOfficeAddressUseCase.Params(activity, openGpsLauncher)
            ) ?: return@launch
            // An address with no matched office shows a toast and submits nothing.
            if (address.officeAddress == null) {
                ToastUtils.show(App.instance, "未进入考勤范围")
                return@launch
            }
            val deviceId = DeviceIdUtil.androidId
            // Fills the request from the resolved address: office name, sign way, coordinates,
            // Wi-Fi SSID and BSSID, plus the device ID and current time in epoch seconds.
            val result = signRepository.updateSign(
                req.copy(
                    deviceId = deviceId,
                    officeName = address.officeAddress?.officeName,
                    time = DateUtils.currentEpochSeconds(),
                    signWay = address.signWay.toString,
                    lng = address.officeAddress?.lng?.toDouble(),
                    lat = address.officeAddress?.lat?.toDouble(),
                    wifiSsid = address.officeAddress?.wifiSsid,
                    wifiMac = address.officeAddress?.wifiBssid
                )
            )
            signResult.value = result.copy(position = true)
        })
    }
}
