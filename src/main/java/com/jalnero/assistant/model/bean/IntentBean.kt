package com.jalnero.assistant.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Screen arguments passed as an Intent extra. Each screen reads its own fields: the web page
 * reads title and link, the PDF page titlename and content (the file URL), the image page title
 * (one URL or several joined by commas), the policy page the policy fields, and so on.
 */
@Parcelize
data class IntentBean(
    val titlename: String? = null,
    val content: String? = null,
    val type: String? = null,
    val recordId: String? = null,
    val inviteId: Int? = null,
    var orderId: String? = null,
    val postId: String? = null,
    var link: String? = null,
    val orderFormatTime: String? = null,
    val roomName: String? = null,
    val dyTemplateCode: String? = null,
    val title: String? = null,
    val policyName: String? = null,
    val policyFrom: String? = null,
    val createTime: Long? = null,
    val policyHtml: String? = null,
    val policyPic: String? = null,
    val policyAttachUrl: String? = null,
    val afCardinal: Int? = null,
    val afId: String? = null,
    val socCardinal: Int? = null,
    val socId: String? = null
) : Parcelable, Serializable
