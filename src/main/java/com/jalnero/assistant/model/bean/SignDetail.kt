/*
 * Extension properties on SignDetail that turn its second-based time fields into milliseconds and
 * its raw exception and sign-type codes into enums. Matching ignores case, and a null or unlisted
 * value falls back to UnKnown.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.SignType

/**
 * The value is multiplied by 1000L, so the result is a Long and does not overflow Int. For
 * example, 1700000000 seconds becomes 1700000000000 ms. A null field gives null.
 */
val SignDetail.dayTimeInMillis: Long?
    get() = dayTime?.toInt()?.times(1000L)

val SignDetail.shouldSignTimeInMillis: Long?
    get() = shouldSignTime?.toInt()?.times(1000L)

val SignDetail.signTimeInMillis: Long?
    get() = signTime?.toInt()?.times(1000L)

/**
 * TIME_BIAS is not listed here, so that code maps to UnKnown.
 */
val SignDetail.toCheckExceptionType
    get() = when (this.exceptionType?.uppercase()) {
        "LACK" -> CheckExceptionType.Lack
        "LATE" -> CheckExceptionType.Late
        "EARLY" -> CheckExceptionType.Early
        "ABSENT" -> CheckExceptionType.Absent
        else -> CheckExceptionType.UnKnown
    }

val SignDetail.toSignType
    get() = when (this.signType?.uppercase()) {
        "CHECK_IN" -> SignType.CheckIn
        "CHECK_OUT" -> SignType.CheckOut
        else -> SignType.UnKnown
    }
