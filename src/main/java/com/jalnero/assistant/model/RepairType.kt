package com.jalnero.assistant.model

/**
 * 异常处理方式: 出差, 请假, 补卡.
 */
enum class RepairType {
    BUSINESS,
    LEAVE,
    REPAIR,
    /**
     * UNKNOWN lies outside the three ways listed above.
     */
    UNKNOWN
}
