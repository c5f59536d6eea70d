package com.jalnero.assistant.model.bean

/**
 * 获取验证码的返回: code 0 means the SMS was sent.
 */
data class VCodeBean(
    val code: Int = 0,
    val message: String? = null
)
