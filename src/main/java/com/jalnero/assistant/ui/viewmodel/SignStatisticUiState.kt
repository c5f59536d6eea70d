/*
 * Holds one screen's attendance statistics: four day counts defaulting to zero, plus sign-in and
 * leave records keyed by a day string.
 */
package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.model.bean.DaySignInfo
import com.jalnero.assistant.model.bean.leave.LeavesRecordDetails

data class SignStatisticUiState(
    val attendanceDays: Int = 0,
    val earlyDays: Int = 0,
    val lackDays: Int = 0,
    val lateDays: Int = 0,

    val daySignMap: Map<String, DaySignInfo> = emptyMap(),
    val leaveDetails: Map<String, List<LeavesRecordDetails>> = emptyMap()
)
