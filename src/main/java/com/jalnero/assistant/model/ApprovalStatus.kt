package com.jalnero.assistant.model

/**
 * 审批状态: 审批中, 已通过, 不通过, 已撤销; color is the tag colour of the status label.
 */
enum class ApprovalStatus(val description: String, val color: String, val submitText: String) {
    IN_APPROVAL("审批中", "#3370FF", "提交"),
    PASS_APPROVAL("审批通过", "#34C724", "提交"),
    FAIL_APPROVAL("不通过", "#F54A45", "提交"),
    CANCELED("已撤销", "#8F959E", "提交"),
    /**
     * UNKNOWN has no label or submit text and uses the same grey as CANCELED.
     */
    UNKNOWN("", "#8F959E", "")
}
