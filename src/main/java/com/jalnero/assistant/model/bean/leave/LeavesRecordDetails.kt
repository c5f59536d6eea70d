/*
 * Maps the record's approvalStatus to ApprovalStatus, ignoring case. A null record, a null status
 * or an unrecognised status gives UNKNOWN.
 */
package com.jalnero.assistant.model.bean.leave

import com.jalnero.assistant.model.ApprovalStatus

//请假详情
val LeavesRecordDetails?.toApprovalStatus: ApprovalStatus
    get() {
        return when (this?.approvalStatus?.uppercase()) {
            "PASS_APPROVAL" -> ApprovalStatus.PASS_APPROVAL
            "CANCELED" -> ApprovalStatus.CANCELED
            "IN_APPROVAL" -> ApprovalStatus.IN_APPROVAL
            "FAIL_APPROVAL" -> ApprovalStatus.FAIL_APPROVAL
            else -> ApprovalStatus.UNKNOWN
        }
    }
