/*
 * Reads halfDayType, ignoring case. A null LeaveTime counts as AM, and isDayUnit is true only for
 * AM or PM.
 */
package com.jalnero.assistant.model.bean.leave

val LeaveTime?.isAnteMeridiem: Boolean
    get() {
        return this?.run { halfDayType.equals("AM", true) } ?: true
    }

val LeaveTime?.halfDayTypeText: String?
    get() = when (this?.halfDayType?.uppercase()) {
        "AM" -> "上半天"
        "PM" -> "下半天"
        else -> null
    }

val LeaveTime?.isDayUnit: Boolean
    get() {
        return this?.halfDayType.equals("AM", true) ||
                this?.halfDayType.equals("PM", true)
    }
