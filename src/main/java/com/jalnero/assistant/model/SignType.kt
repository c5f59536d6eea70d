package com.jalnero.assistant.model

/**
 * 打卡类型: 上班 / 下班; "CHECK_IN" and "CHECK_OUT" on the wire (SignTypeKt.kt).
 */
enum class SignType {
    /**
     * CheckIn and CheckOut map to "CHECK_IN" and "CHECK_OUT"; UnKnown maps to neither.
     */
    CheckIn,
    CheckOut,
    UnKnown
}
