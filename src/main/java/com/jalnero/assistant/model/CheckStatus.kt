package com.jalnero.assistant.model

/**
 * 当天打卡状态: 正常, 异常, 已补卡, 无.
 */
enum class CheckStatus {
    NORMAL,
    EXCEPTION,
    REPAIRED,
    /**
     * NONE is the 无 case: the day has no status to show.
     */
    NONE
}
