/*
 * Maps dayType to DayType, ignoring case, with UNKNOWN as the fallback. A request counts as
 * day-unit only when both ends of its range report isDayUnit.
 */
package com.jalnero.assistant.model.bean.leave

import com.jalnero.assistant.model.DayType

val LeaveDetailsItem?.toDayType: DayType
    get() = when (this?.dayType?.uppercase()) {
        "WORKDAY" -> DayType.WORK
        "REST" -> DayType.REST
        "HOLIDAY" -> DayType.HOLIDAY
        else -> DayType.UNKNOWN
    }

val LeaveDetailsItem?.isWorkday: Boolean
    get() = toDayType == DayType.WORK

val LeaveDetailsRequest?.isDayUnit: Boolean
    get() = this?.range?.start.isDayUnit && this?.range?.end.isDayUnit
