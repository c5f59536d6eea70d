/*
 * Serializable value holding a day time, sign id, sign type and overtime flag; the properties are
 * private, so callers read them only through the getter functions below.
 */
package com.jalnero.assistant.ui.activity

import java.io.Serializable

data class RepairApply (
    private val dayTime: Int? = null,
    private val signId: String? = null,
    private val signType: String? = null,
    private val isWorkOvertime: Boolean = false
) : Serializable {

    fun getDayTimeValue() = dayTime

    fun getSignIdValue() = signId

    fun getSignTypeValue() = signType

    fun isWorkOvertimeValue() = isWorkOvertime

    /**
     * Prints every field, with nulls shown as the text null.
     */
    override fun toString(): String {
        return "RepairApply(dayTime=$dayTime, signId=$signId," +
                " signType=$signType, isWorkOvertime=$isWorkOvertime)"
    }
}
