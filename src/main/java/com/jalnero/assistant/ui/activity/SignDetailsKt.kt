/*
 * Null-safe extensions that turn a RepairApply into a millisecond time or a SignDetailReq; a null
 * receiver gives null.
 */
package com.jalnero.assistant.ui.activity

import com.jalnero.assistant.model.bean.SignDetailReq

/**
 * RepairApply.dayTimeInMillis
 * */
fun RepairApply?.dayTimeInMillis(): Long? {
    return this?.getDayTimeValue()?.let {
        // 1000L makes the product Long, so a day time of 2,000,000 gives 2,000,000,000 without Int
        // overflow.
        it * 1000L
    }
}

/**
 * RepairApply.toSignDetailReq
 * */
fun RepairApply?.toSignDetailReq(): SignDetailReq? {
    // Fields pass through as they are, including nulls; the overtime flag is not carried over.
    return this?.let {
        SignDetailReq(
            this.getDayTimeValue(), this.getSignIdValue(), this.getSignTypeValue()
        )
    }
}
