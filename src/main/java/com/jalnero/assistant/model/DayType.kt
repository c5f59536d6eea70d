package com.jalnero.assistant.model

/**
 * 日期类型: 工作日, 休息日, 节假日.
 */
enum class DayType(val description: String) {
    WORK("工作日"),
    REST("休息日"),
    HOLIDAY("节假日"),
    /**
     * UNKNOWN lies outside the three day types and has no description.
     */
    UNKNOWN("")
}
