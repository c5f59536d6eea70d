/*
 * Converters for a repair-reminder response that work on a possibly null receiver. The exception
 * type is parsed first. The label and the monthly count then each branch on that type.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.SignType

val SignRepairRemindResp?.dayTimeInMillis: Long?
    get() {
        return this?.dayTime?.toInt()?.times(1000L)
    }

/**
 * Picks the monthly counter that matches this reminder's exception type. A null response, a null
 * counter, or a type other than Late, Early or Lack gives 0. For example, a LATE reminder with
 * monthLateSignTimes 3 returns 3.
 */
val SignRepairRemindResp?.monthExceptionSignTimes: Int
    get() = when (toExceptionType) {
        CheckExceptionType.Late -> this?.monthLateSignTimes ?: 0
        CheckExceptionType.Early -> this?.monthEarlySignTimes ?: 0
        CheckExceptionType.Lack -> this?.monthLackSignTimes ?: 0
        else -> 0
    }

val SignRepairRemindResp?.shiftTimeInMillis: Long?
    get() {
        return this?.shiftTime?.toInt()?.times(1000L)
    }

/**
 * Only the three types that toExceptionType can produce have labels. Every other case, including a
 * null response, gives an empty string.
 */
val SignRepairRemindResp?.toExceptionText: String
    get() = when (toExceptionType) {
        CheckExceptionType.Late -> "迟到"
        CheckExceptionType.Early -> "早退"
        CheckExceptionType.Lack -> "缺卡"
        else -> ""
    }

/**
 * Only LATE, EARLY and LACK are recognised here, ignoring case. ABSENT, TIME_BIAS, null and
 * anything else all map to UnKnown.
 */
val SignRepairRemindResp?.toExceptionType: CheckExceptionType
    get() = when (this?.exceptionType?.uppercase()) {
        "LATE" -> CheckExceptionType.Late
        "EARLY" -> CheckExceptionType.Early
        "LACK" -> CheckExceptionType.Lack
        else -> CheckExceptionType.UnKnown
    }

val SignRepairRemindResp.toSignType: SignType
    get() = when (this?.signType?.uppercase()) {
        "CHECK_IN" -> SignType.CheckIn
        "CHECK_OUT" -> SignType.CheckOut
        else -> SignType.UnKnown
    }
