package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.bean.leave.LeavesRecordDetails

/**
 * 打卡首页: the day's type, shift, rule and punch status; times are epoch seconds.
 */
data class SignHome(
    val dayTime: Int? = null,
    val dayTimeText: String? = null,
    val weekText: String? = null,
    val dayType: String? = null,
    val shiftBeginText: String? = null,
    val shiftEndText: String? = null,
    val signShift: SignShift? = null,
    val signRule: SignRuleText? = null,
    val signStatus: SignStatus? = null
)

/**
 * 班次
 */
data class SignShift(
    val shiftBeginTime: Int? = null,
    val shiftBeginText: String? = null,
    val shiftEndText: String? = null
)

/**
 * 打卡规则: the check-in and check-out windows, in epoch seconds.
 */
data class SignRuleText(
    val ruleName: String? = null,
    val checkInRangeBeginTime: Int? = null,
    val checkInRangeEndTime: Int? = null,
    val checkOutRangeBeginTime: Int? = null,
    val checkOutRangeEndTime: Int? = null
)

/**
 * 当天的上下班打卡状态
 */
data class SignStatus(
    val isCheckInDone: Boolean? = null,
    val isLeaveForCheckIn: Boolean? = null,
    val checkInTime: Int? = null,
    val checkInSignId: String? = null,
    val checkInOfficeName: String? = null,
    val checkInSignWay: String? = null,
    val isCheckInException: Boolean? = null,
    val checkInExceptionType: String? = null,
    val isCheckInExceptionHasRepair: Boolean? = null,
    val isCheckInExceptionRepaired: Boolean? = null,
    val checkInExceptionRepairType: String? = null,
    val isCheckInAutoSign: Boolean? = null,
    val isCheckOutDone: Boolean? = null,
    val isLeaveForCheckOut: Boolean? = null,
    val checkOutTime: Int? = null,
    val checkOutSignId: String? = null,
    val checkOutOfficeName: String? = null,
    val checkOutSignWay: String? = null,
    val isCheckOutException: Boolean? = null,
    val checkOutExceptionType: String? = null,
    val isCheckOutExceptionHasRepair: Boolean? = null,
    val isCheckOutExceptionRepaired: Boolean? = null,
    val checkOutExceptionRepairType: String? = null,
    val isCheckOutAutoSign: Boolean? = null,
    val status: String? = null,
    val durationText: String? = null
)

/**
 * 打卡详情, for a repair application; times are epoch seconds.
 */
data class SignDetail(
    val dayTime: Int? = null,
    val signType: String? = null,
    val shouldSignTime: Int? = null,
    val signTime: Int? = null,
    val exceptionType: String? = null
)

/**
 * 查询打卡详情
 */
data class SignDetailReq(
    val dayTime: Int? = null,
    val signId: String? = null,
    val signType: String? = null
)

/**
 * 补卡申请: dayTime in epoch seconds; fileUrl holds the uploaded images, comma-separated.
 */
data class SignRepairApplyReq(
    val dayTime: Int? = null,
    val signType: String? = null,
    val signId: String? = null,
    val reason: String? = null,
    val fileUrl: String? = null
)

/**
 * 打卡前的检查: time is the moment of the punch, in epoch seconds.
 */
data class SignCreateCheckReq(
    val dayTime: Int? = null,
    val time: Int? = null,
    val signType: String? = null
)

/**
 * 检查结果: isException asks the user to confirm the punch first.
 */
data class SignCreateCheckResp(
    val isException: Boolean? = null,
    val exceptionType: String? = null
)

/**
 * 打卡请求; signTime and androidId are stamped by SignUseCase before sending.
 */
data class SignCreateReq(
    val dayTime: Int? = null,
    val signType: String? = null,
    val isAutoSign: Boolean? = null,
    val officeName: String? = null,
    val placeName: String? = null,
    val signWay: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val wifiSsid: String? = null,
    val wifiBssid: String? = null,
    val androidId: String? = null,
    val signTime: Int? = null
)

/**
 * 更新打卡
 */
data class SignUpdateReq(
    val signId: String? = null,
    val deviceId: String? = null,
    val officeName: String? = null,
    val time: Int? = null,
    val signWay: String? = null,
    val lng: Double? = null,
    val lat: Double? = null,
    val wifiSsid: String? = null,
    val wifiMac: String? = null
)

/**
 * 打卡结果; position is set on the result of an update.
 */
data class SignResultResp(
    val signTime: Int? = null,
    val signType: String? = null,
    val exceptionType: String? = null,
    val isException: Boolean? = null,
    val isAutoSign: Boolean? = null,
    val position: Boolean? = null
) {
    // Only an explicit true counts as an update result. A null or false position, including a
    // response without the field, is treated as a fresh punch.
    val isUpdateSignResult: Boolean
        get() = position == true
}

/**
 * 补卡提醒: the latest exception that can still be repaired, with this month's counters.
 */
data class SignRepairRemindResp(
    val hasExceptionForRepair: Boolean? = null,
    val dayTime: Int? = null,
    val shiftTime: Int? = null,
    val signType: String? = null,
    val exceptionType: String? = null,
    val monthLateSignTimes: Int? = null,
    val monthEarlySignTimes: Int? = null,
    val monthLackSignTimes: Int? = null
)

/**
 * 打卡设置: switches are "ON" / "OFF"; checkLastTime is in epoch seconds.
 */
data class SignSettingResp(
    val checkInAutoSwitch: String? = null,
    val checkOutAutoSwitch: String? = null,
    val repairRemindSwitch: String? = null,
    val frequentDeviceType: String? = null,
    val frequentDeviceNo: String? = null,
    val checkLastTime: Long? = null
)

/**
 * 修改打卡设置: only the switch being changed is set, plus this device.
 */
data class SignSettingReq(
    val autoCheckInFlag: String? = null,
    val autoCheckOutFlag: String? = null,
    val repairIsOpen: String? = null,
    val deviceId: String? = null,
    val deviceModel: String? = null
)

/**
 * 月度考勤统计: both maps are keyed by the day's epoch seconds.
 */
data class SignStatisticResp(
    val attendanceDays: Int? = null,
    val earlyTimes: Int? = null,
    val lackTimes: Int? = null,
    val lateTimes: Int? = null,
    val daySignInfos: Map<String, DaySignInfo>? = null,
    val leaveDetails: Map<String, List<LeavesRecordDetails>>? = null
)

/**
 * 某天的考勤
 */
data class DaySignInfo(
    val dayType: String? = null,
    val signRule: SignRuleText? = null,
    val signShift: SignShift? = null,
    val signStatus: SignStatus? = null
)
