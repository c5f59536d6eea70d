package com.jalnero.assistant.model.bean

/**
 * 协议: contentType "html" carries content, "url" carries the links; confirmDate in epoch seconds.
 */
data class PrivacyPolicyData(
    val agreementId: String? = null,
    val agreementName: String? = null,
    val contentType: String? = null,
    val content: String? = null,
    val privacyUrl: String? = null,
    val userUrl: String? = null,
    val agreementUrl: String? = null,
    val confirmDate: Long? = null
) : java.io.Serializable
