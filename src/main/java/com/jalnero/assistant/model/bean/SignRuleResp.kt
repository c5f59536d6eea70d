/*
 * Extension helpers turn a possibly-null sign rule response into display data: a per-office list
 * of sign ways, and text for the overtime and repair rule fields. Every helper accepts a null
 * receiver, so callers can pass a response that has not loaded yet.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.toString

/**
 * Matching is a case-insensitive substring check against clockInType, so a type string naming
 * several ways matches each of them. A null rule or a null clockInType gives false.
 */
fun LocationRule?.containsSignWay(signWay: SignWay): Boolean {
    return this?.clockInType?.contains(signWay.toString, true) ?: false
}

/**
 * A null response or null locationRules gives an empty list, and the result keeps the order of
 * locationRules.
 */
val SignRuleResp?.toOfficeInfoList: List<OfficeInfo>
    get() {
        val officeList = mutableListOf<OfficeInfo>()
        this?.locationRules?.forEach {
            // Rules that allow Gps are tagged SignWay.Gps, rules that allow only Wifi are tagged
            // SignWay.Wifi; rules offering neither way are dropped.
            if (it.containsSignWay(SignWay.Gps) || it.containsSignWay(SignWay.Wifi)) {
                officeList.add(OfficeInfo(it.officeName, if (it.containsSignWay(SignWay.Gps)) SignWay.Gps else SignWay.Wifi))
            }
        }
        return officeList
    }

/**
 * Each Text property returns its field when it is non-empty. It falls back to "无" for a null rule,
 * a null field or an empty string.
 */
val OvertimeRule?.workdayAccountingRuleText: String
    get() = this?.workdayAccountingRule?.takeIf { it.isNotEmpty() } ?: "无"

val OvertimeRule?.workdayCompensateTypeText: String
    get() = this?.workdayCompensateType?.takeIf { it.isNotEmpty() } ?: "无"

val OvertimeRule?.restDayAccountingRuleText: String
    get() = this?.restDayAccountingRule?.takeIf { it.isNotEmpty() } ?: "无"

val OvertimeRule?.restDayCompensateTypeText: String
    get() = this?.restDayCompensateType?.takeIf { it.isNotEmpty() } ?: "无"

val OvertimeRule?.holidayAccountingRuleText: String
    get() = this?.holidayAccountingRule?.takeIf { it.isNotEmpty() } ?: "无"

val OvertimeRule?.holidayCompensateTypeText: String
    get() = this?.holidayCompensateType?.takeIf { it.isNotEmpty() } ?: "无"

val RepairRule?.repairTimeLimitText: String
    get() = this?.repairTimeLimit?.takeIf { it.isNotEmpty() } ?: "无"

val RepairRule?.repairExceptionTypeLimitText: String
    get() = this?.repairExceptionTypeLimit?.takeIf { it.isNotEmpty() } ?: "无"

val RepairRule?.monthRepairTimesLimitText: String
    get() = this?.monthRepairTimesLimit?.takeIf { it.isNotEmpty() } ?: "无"
