package com.jalnero.assistant.model.bean

/**
 * 创建会议的返回, read without apiData(): code 0 is success.
 */
data class MeetCreateBean(
    val code: Int = 0,
    val message: String? = null,
    val data: String? = null
)
