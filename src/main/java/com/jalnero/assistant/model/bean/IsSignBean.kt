package com.jalnero.assistant.model.bean

/**
 * 是否允许申请离职: data is the flag.
 */
data class IsSignBean(
    val code: Int = 0,
    val message: String? = null,
    val data: Boolean = false
)
