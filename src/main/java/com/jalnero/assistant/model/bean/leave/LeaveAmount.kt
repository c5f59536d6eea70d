/*
 * Builds display text for a LeaveAmount. amountValue drops the fraction from whole numbers,
 * amountUnit maps the unit code to a Chinese label, and amountShowText joins the two with a space,
 * using 0 when there is no value. isDayUnit works on its own.
 */
package com.jalnero.assistant.model.bean.leave

import java.util.Locale

/**
 * 请假相关
 */

val LeaveAmount?.amountShowText: String?
    get() = this?.run {
        val value = "${amountValue ?: 0} $amountUnit"
        value
    }

val LeaveAmount?.amountValue: String?
    get() {
        // A whole amount such as 2.0 gives "2", while 1.5 stays "1.5".
        return this?.value?.toDouble()?.let { amount ->
            if (amount % 1 == 0.0) {
                "${amount.toInt()}"
            } else {
                "$amount"
            }
        }
    }

val LeaveAmount?.amountUnit: String?
    get() {
        return when (this?.unit?.uppercase()) {
            "MONTH" -> "月"
            "DAY" -> "天"
            "YEAR" -> "年"
            "HOUR" -> "小时"
            "WEEK" -> "周"
            "MINUTE" -> "分钟"
            "SECOND" -> "秒"
            "HALF_DAY" -> "半天"
            "HALF_HOUR" -> "半小时"
            else -> null
        }
    }


val LeaveAmount?.isDayUnit: Boolean
    get() {
        // A null amount or unit counts as a day unit. Only HOUR and HALF_HOUR return false.
        return !(this?.unit?.uppercase(Locale.ROOT) == "HOUR" || this?.unit?.uppercase(Locale.ROOT) == "HALF_HOUR")
    }
