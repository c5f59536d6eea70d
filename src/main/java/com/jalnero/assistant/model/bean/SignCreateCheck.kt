/*
 * Extension properties that turn a sign-creation check response's raw exception code into a
 * CheckExceptionType and then into a short display label. The label property goes through the type
 * property, so both treat a null response the same way.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.CheckExceptionType

val SignCreateCheckResp?.toExceptionText: String
    get() = when (toExceptionType) {
        CheckExceptionType.Late -> "迟到"
        CheckExceptionType.Early -> "早退"
        CheckExceptionType.Lack -> "缺卡"
        CheckExceptionType.Absent -> "旷工"
        CheckExceptionType.TimeBias -> "时间异常"
        else -> ""
    }

/**
 * The code is upper-cased before matching, so "late" and "LATE" give the same type. A null
 * response, a null code or any code not listed becomes UnKnown, and the label for that is an empty
 * string.
 */
val SignCreateCheckResp?.toExceptionType
    get() = when (this?.exceptionType?.uppercase()) {
        "TIME_BIAS" -> CheckExceptionType.TimeBias
        "LACK" -> CheckExceptionType.Lack
        "LATE" -> CheckExceptionType.Late
        "EARLY" -> CheckExceptionType.Early
        "ABSENT" -> CheckExceptionType.Absent
        else -> CheckExceptionType.UnKnown
    }
