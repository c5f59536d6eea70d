package com.jalnero.assistant.model.bean

import com.jalnero.assistant.ui.wheel.model.IPickerName

/** 政策通知: createTime in epoch millis */
data class PolicyData(
    val recordId: String? = null,
    val policyName: String? = null,
    val policyFrom: String? = null,
    val createTime: Long? = null,
    val policyHtml: String? = null,
    val policyPic: String? = null,
    val attachmentFileUrl: String? = null
)

/** 字典, with its children */
data class DictData(
    val dictName: String = "",
    val child: List<DictData> = emptyList()
)

/** 选择器的一项: key is shown, value is the id */
data class WheelKV(
    val key: String,
    val value: String
) : IPickerName {
    /**
     * The picker lists key; value is the id and is never shown.
     */
    override fun getPickerName(): String = key
}

/** 城市 */
class City {
    /** 城市列表的一项 */
    open class DataBean(
        val text: String? = null,
        val pinyin: String? = null,
        val code: String? = null
    )
}

/** 热门城市 */
class HotCity(
    text: String?,
    val province: String?,
    val isHot: Boolean?,
    pinyin: String?,
    code: String?
) : City.DataBean(text, pinyin, code)
