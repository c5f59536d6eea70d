/*
 * Maps the response's approval status string to ApprovalStatus, ignoring case. A null response, a
 * null status or an unrecognised status all give UNKNOWN, so both flags are false in those cases.
 */
package com.jalnero.assistant.model.bean.leave

import com.jalnero.assistant.model.ApprovalStatus

val LeaveApprovalDetailResponse?.isCanceledStatus: Boolean
    get() = toApprovalStatus == ApprovalStatus.CANCELED


val LeaveApprovalDetailResponse?.isFailStatus: Boolean
    get() = toApprovalStatus == ApprovalStatus.FAIL_APPROVAL


val LeaveApprovalDetailResponse?.toApprovalStatus: ApprovalStatus
    get() = when (this?.approvalStatus?.uppercase()) {
        "CANCELED" -> ApprovalStatus.CANCELED
        "IN_APPROVAL" -> ApprovalStatus.IN_APPROVAL
        "FAIL_APPROVAL" -> ApprovalStatus.FAIL_APPROVAL
        "PASS_APPROVAL" -> ApprovalStatus.PASS_APPROVAL
        else -> ApprovalStatus.UNKNOWN
    }
