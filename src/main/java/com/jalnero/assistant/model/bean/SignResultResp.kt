/*
 * Helpers for a sign-in request and its result. One checks whether an office name applies to the
 * request's sign method. The others convert the result's seconds to milliseconds and map its codes
 * to CheckExceptionType and SignType, ignoring case.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.SignType

/**
 * True only when officeName is non-empty and signWay is WIFI or GPS in any case. For example,
 * officeName "HQ" with signWay "wifi" gives true. An empty officeName gives false whatever signWay
 * is.
 */
val SignCreateReq.hasOfficeName
    get() = if (officeName.isNullOrEmpty()) {
        false
    } else {
        signWay.equals("WIFI", true) || signWay.equals("GPS", true)
    }

/**
 * Seconds times 1000L yields a Long in milliseconds. A null signTime gives null.
 */
val SignResultResp.signTimeInMillis: Long?
    get() = signTime?.toInt()?.times(1000L)

/**
 * ABSENT is not listed here, so it maps to UnKnown along with null and unlisted codes.
 */
val SignResultResp.toCheckExceptionType
    get() = when (this.exceptionType?.uppercase()) {
        "TIME_BIAS" -> CheckExceptionType.TimeBias
        "LACK" -> CheckExceptionType.Lack
        "LATE" -> CheckExceptionType.Late
        "EARLY" -> CheckExceptionType.Early
        else -> CheckExceptionType.UnKnown
    }

val SignCreateReq.toSignType
    get() = when (this.signType?.uppercase()) {
        "CHECK_IN" -> SignType.CheckIn
        "CHECK_OUT" -> SignType.CheckOut
        else -> SignType.UnKnown
    }

val SignResultResp.toSignType
    get() = when (this.signType?.uppercase()) {
        "CHECK_IN" -> SignType.CheckIn
        "CHECK_OUT" -> SignType.CheckOut
        else -> SignType.UnKnown
    }
