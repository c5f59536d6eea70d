package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.SignWay

/**
 * 考勤地点 as listed on the rule screen.
 */
data class OfficeInfo(
    val officeName: String? = null,
    val signWay: SignWay? = null
)
