package com.jalnero.assistant.model.bean

/**
 * 申请离职 / 离职签名链接的返回: data is the signing URL when there is one.
 */
data class ApplySignBean(
    val code: Int = 0,
    val message: String? = null,
    val data: String? = null
)
