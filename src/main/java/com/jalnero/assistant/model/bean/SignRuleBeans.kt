package com.jalnero.assistant.model.bean

/**
 * 考勤规则
 */
data class SignRuleResp(
    val timeRule: TimeRule? = null,
    val locationRules: List<LocationRule>? = null,
    val overtimeRule: OvertimeRule? = null,
    val repairRule: RepairRule? = null,
    val leaveRule: LeaveRule? = null
)

/** 上下班时间 */
data class TimeRule(
    val shiftBeginText: String? = null,
    val shiftEndText: String? = null
)

/** 打卡地点; clockInType lists the allowed ways, e.g. "GPS,WIFI" */
data class LocationRule(
    val officeName: String? = null,
    val clockInType: String? = null,
    val wifiSsid: String? = null
)

/** 加班规则 */
data class OvertimeRule(
    val workdayAccountingRule: String? = null,
    val workdayCompensateType: String? = null,
    val restDayAccountingRule: String? = null,
    val restDayCompensateType: String? = null,
    val holidayAccountingRule: String? = null,
    val holidayCompensateType: String? = null
)

/** 补卡规则 */
data class RepairRule(
    val repairTimeLimit: String? = null,
    val repairExceptionTypeLimit: String? = null,
    val monthRepairTimesLimit: String? = null
)

/** 请假规则 */
data class LeaveRule(
    val description: String? = null
)
