/*
 * Converts millisecond timestamps to and from local-time strings and second-based epoch values,
 * and builds relative "time ago" labels. Its lazily created formatters are shared by every method,
 * so one pattern governs both formatting and parsing. Truncating methods format a timestamp with a
 * coarse pattern and parse the text back, which drops the finer fields. Parse failures become 0 or
 * null rather than exceptions.
 */
package com.jalnero.assistant.util

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间处理工具
 */
object DateUtils {

    /**
     * Each formatter uses the default locale and time zone, so truncated values mark local
     * midnight, the local start of the month or the start of the minute.
     */
    val dayFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    val dateTimeFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }

    val timeFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    val monthFormat by lazy { SimpleDateFormat("yyyy-MM", Locale.getDefault()) }

    val monthDayFormat by lazy { SimpleDateFormat("MM-dd", Locale.getDefault()) }

    val monthDayTimeFormat by lazy { SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()) }

    val chineseDayFormat by lazy { SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()) }

    val chineseDateTimeFormat by lazy { SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()) }

    val chineseMonthDayFormat by lazy { SimpleDateFormat("MM月dd日", Locale.getDefault()) }

    val chineseMonthDayTimeFormat by lazy { SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()) }

    /**
     * Ordered from Sunday so that Calendar.DAY_OF_WEEK minus one indexes it directly.
     */
    private val WEEK_DAY_NAMES = listOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** 当前时间换算成秒级时间戳（精确到分钟） */
    fun currentEpochSeconds(): Int = toEpochSeconds(Date().time, false)

    fun currentDaySeconds(): Int = toDaySeconds(Date().time)

    /**
     * Round-trips through "yyyy-MM", giving the first day of the month at local midnight in
     * seconds, or 0 if parsing fails.
     */
    fun monthToEpochSeconds(timeInMillis: Long): Int {
        return runCatching { monthFormat.parse(formatMonth(timeInMillis))?.time?.div(1000) ?: 0L }.getOrDefault(0L).toInt()
    }

    fun parseToMillis(timeString: String, isChina: Boolean = false): Long? {
        return runCatching {
            (if (isChina) chineseDateTimeFormat else dateTimeFormat).parse(timeString)?.time
        }.getOrNull()
    }

    /**
     * Formatting to minute precision and parsing back drops the seconds, so 10:30:45.500 becomes
     * the seconds value of 10:30:00.
     */
    fun toEpochSeconds(timeInMillis: Long, isChina: Boolean = false): Int {
        return runCatching {
            (if (isChina) chineseDateTimeFormat else dateTimeFormat).parse(formatDateTime(timeInMillis, isChina))?.time?.div(1000) ?: 0L
        }.getOrDefault(0L).toInt()
    }

    fun parseToSeconds(timeString: String, isChina: Boolean = false): Int {
        // Unlike parseToMillis, an unparsable string yields 0 instead of null.
        return parseToMillis(timeString, isChina)?.div(1000)?.toInt() ?: 0
    }

    /**
     * 当天零点的秒级时间戳
     */
    fun toDaySeconds(timeInMillis: Long): Int {
        return runCatching {
            // Reparsing the "yyyy-MM-dd" text discards the clock time, leaving local midnight of
            // that day.
            dayFormat.parse(formatDay(timeInMillis))?.time?.div(1000) ?: 0L
        }.getOrDefault(0L).toInt()
    }

    fun parseDaySeconds(timeString: String): Int {
        return runCatching {
            dayFormat.parse(timeString)?.time?.div(1000) ?: 0L
        }.getOrDefault(0L).toInt()
    }

    fun formatDay(timeInMillis: Long?, isChina: Boolean = false): String {
        return timeInMillis?.let {
            val format = if (isChina) chineseDayFormat else dayFormat
            format.format(Date(it))
        } ?: ""
    }

    fun formatDayWithWeekday(timeInMillis: Long?): String {
        return timeInMillis?.let {
            val day = dayFormat.format(Date(it))
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = it
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday gives 2, index 1,
            // "星期一".
            val weekDayIndex = (calendar.get(Calendar.DAY_OF_WEEK) - 1).coerceAtLeast(0)
            val weekday = WEEK_DAY_NAMES.getOrElse(weekDayIndex) { "" }
            "$day $weekday"
        } ?: ""
    }

    fun formatMonthDay(timeInMillis: Long? = null, isChina: Boolean = false): String {
        return timeInMillis?.let {
            val format = if (isChina) chineseMonthDayFormat else monthDayFormat
            format.format(Date(it))
        } ?: ""
    }

    fun formatMonthDayTime(timeInMillis: Long? = null, isChina: Boolean = false): String {
        return timeInMillis?.let {
            val format = if (isChina) chineseMonthDayTimeFormat else monthDayTimeFormat
            format.format(Date(it))
        } ?: ""
    }

    fun formatMonth(timeInMillis: Long): String = monthFormat.format(Date(timeInMillis))

    /**
     * Builds a new formatter on each call, so any pattern can be used without touching the shared
     * ones.
     */
    fun formatTime(timeInMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeInMillis))

    fun formatTimeOfDay(timeInMillis: Long?): String {
        return timeInMillis?.let { timeFormat.format(Date(it)) } ?: ""
    }

    fun formatDateTime(timeInMillis: Long?, isChina: Boolean = false): String {
        return timeInMillis?.let {
            val format = if (isChina) chineseDateTimeFormat else dateTimeFormat
            format.format(Date(it))
        } ?: ""
    }

    /**
     * Reports elapsed time in the largest unit still under its limit: seconds under 60, minutes
     * under 60, hours under 24, days under 7, then weeks.
     */
    fun timeAgo(startDate: Long): String? {
        // 距今的秒数
        val interval = (System.currentTimeMillis() - startDate) / 1000
        if (interval < 60) return "$interval 秒前"
        // Integer division truncates to whole units, so 90 seconds prints as "1 分钟前".
        val minutes = interval / 60
        if (minutes < 60) return "$minutes 分钟前"
        val hours = minutes / 60
        if (hours < 24) return "$hours 小时前"
        val days = hours / 24
        if (days < 7) return "$days 天前"
        // Weeks keep their fraction and round half up, so 25 days (3.57) prints "4 周前". Anything
        // from 28 days on falls through to the full date.
        var weeks = days / 7.0
        if (weeks < 4) return "${BigDecimal(weeks).setScale(0, BigDecimal.ROUND_HALF_UP)} 周前"

        return CommonUtil.formatYearMonthDayCn(startDate)
    }
}
