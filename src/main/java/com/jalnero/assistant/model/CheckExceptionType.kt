package com.jalnero.assistant.model

/**
 * 打卡异常类型: 缺卡, 迟到, 早退, 旷工, 时间异常.
 */
enum class CheckExceptionType {
    Lack,
    Late,
    Early,
    Absent,
    TimeBias,
    /**
     * UnKnown lies outside the five types listed above.
     */
    UnKnown
}
