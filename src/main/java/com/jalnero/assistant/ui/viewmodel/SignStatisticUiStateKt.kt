/*
 * Extension lookups that turn a millisecond timestamp into a day key with DateUtils.formatDay and
 * fetch that day's entry from the state's maps.
 */
package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.model.bean.DaySignInfo
import com.jalnero.assistant.model.bean.leave.LeavesRecordDetails
import com.jalnero.assistant.util.DateUtils

fun SignStatisticUiState.getSignInfoByTime(timeInMillis: Long): DaySignInfo? {
    val signMap: Map<String, DaySignInfo?> = daySignMap
    // Null when the day has no entry.
    val row = signMap.getOrDefault(DateUtils.formatDay(timeInMillis), null)
    return row
}

fun SignStatisticUiState.getLeaveDetailsByTime(timeInMillis: Long): List<LeavesRecordDetails>? {
    val row = leaveDetails.get(DateUtils.formatDay(timeInMillis))
    return row
}
