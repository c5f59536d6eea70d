package com.jalnero.assistant.util

import java.util.Date

/**
 * The date of these epoch milliseconds as yyyy-MM-dd.
 */
@JvmName("formatDateOf")
fun Long.formatDate(): String = CommonUtil.formatDate(this)

/**
 * The JvmName on the extension above is needed because both would otherwise compile to a static
 * formatDate(long).
 */
fun formatDate(millis: Long): String = CommonUtil.formatDate(millis)

fun Date.formatDate(): String = CommonUtil.formatDate(time)

fun Long.formatDateWithWeekday(): String = CommonUtil.formatDateWithWeekday(this)

/**
 * The month of these epoch milliseconds as yyyy-MM.
 */
fun formatYearMonth(millis: Number): String = CommonUtil.formatYearMonth(millis.toLong())

/**
 * The day of these epoch milliseconds as yyyy-MM-dd, the form the meeting queries take.
 */
fun getFormatTimeYYY(millis: Long): String = CommonUtil.formatDate(millis)

/**
 * This yyyy-MM-dd date followed by its weekday.
 */
fun String.appendWeekday(): String = CommonUtil.appendWeekday(this)

/**
 * The text, or defaultValue when it is null or blank.
 */
@JvmName("blankToDefaultOf")
fun String?.blankToDefault(defaultValue: String): String = if (isNullOrBlank()) defaultValue else this

/**
 * For the same reason the extension is blankToDefaultOf on the JVM, since both would otherwise be
 * blankToDefault(String, String).
 */
fun blankToDefault(value: String?, defaultValue: String): String = value.blankToDefault(defaultValue)
