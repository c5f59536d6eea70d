/*
 * More pages remain while current×size < total. For example, 2×10=20 < 25 is true, and a null
 * field counts as 0.
 */
package com.jalnero.assistant.model.bean.leave

/**
 * 判断是否还有下一页数据
 */
val LeavesRecordsResponse?.hasMoreData: Boolean
    get() {
        return ((this?.current ?: 0) * (this?.size ?: 0)) < (this?.total ?: 0)
    }
