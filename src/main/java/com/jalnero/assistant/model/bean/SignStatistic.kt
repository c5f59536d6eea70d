/*
 * Null-tolerant checks on one day's sign data report whether a rule, shift and status are present,
 * and map the dayType string to DayType.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.DayType

val DaySignInfo?.hasSignRule: Boolean
    get() {
        return this?.signRule.hasSignRule
    }

val DaySignInfo?.hasSignShift: Boolean
    get() {
        return this?.signShift != null
    }

val DaySignInfo?.hasSignStatus: Boolean
    get() {
        return this?.signStatus != null
    }

/**
 * For example, "work_day" maps to WORK, while null or any unlisted value gives UNKNOWN.
 */
val DaySignInfo?.toDayType: DayType
    get() {
        return when (this?.dayType?.uppercase()) {
            "WORK_DAY" -> DayType.WORK
            "REST_DAY" -> DayType.REST
            else -> DayType.UNKNOWN
        }
    }

/**
 * A null DaySignInfo counts as empty here.
 */
val DaySignInfo?.isNullSignData: Boolean
    get() {
        return !this.hasSignRule && !this.hasSignShift && !this.hasSignStatus
    }
