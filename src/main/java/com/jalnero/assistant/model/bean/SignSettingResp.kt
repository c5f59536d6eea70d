/*
 * Turns the switch strings of a possibly-null settings response into booleans: only a
 * case-insensitive "ON" is open, and null or any other value is off.
 */
package com.jalnero.assistant.model.bean

val SignSettingResp?.isAutoCheckInOpen: Boolean
    get() {
        return this?.checkInAutoSwitch?.equals("ON", true) ?: false
    }

val SignSettingResp?.isAutoCheckOutOpen: Boolean
    get() {
        return this?.checkOutAutoSwitch?.equals("ON", true) ?: false
    }

val SignSettingResp?.isRepairRemindOpen: Boolean
    get() {
        return this?.repairRemindSwitch?.equals("ON", true) ?: false
    }
