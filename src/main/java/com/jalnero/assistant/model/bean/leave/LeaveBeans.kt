package com.jalnero.assistant.model.bean.leave

/**
 * 时长: value is a decimal text, unit one of "DAY", "HOUR", "HALF_DAY" ...
 */
data class LeaveAmount(
    val unit: String? = null,
    val value: String? = null
) : java.io.Serializable

/**
 * 请假的开始或结束时间: time in epoch seconds; halfDayType "AM" / "PM" for day units, null for hours.
 */
data class LeaveTime(
    val halfDayType: String? = null,
    val time: Int? = null
) : java.io.Serializable

/**
 * 假期余额与规则 of one leave type.
 */
data class BalancesRulesResp(
    val leaveTypeId: String? = null,
    val leaveTypeShortName: String? = null,
    val typeDesc: String? = null,
    val themeColor: String? = null,
    val reasonRequired: Boolean? = null,
    val attachmentRequired: Boolean? = null,
    val unlimited: Boolean? = null,
    val balance: LeaveAmount? = null
) : java.io.Serializable

/**
 * 计算请假时长
 */
data class LeaveDetailsRequest(
    val leaveTypeId: String? = null,
    val range: LeaveRange? = null
) : java.io.Serializable

/**
 * 请假区间
 */
data class LeaveRange(
    val end: LeaveTime? = null,
    val start: LeaveTime? = null
) : java.io.Serializable

/**
 * 请假时长: the total and the amount of each day.
 */
data class LeaveDetailsResponse(
    val total: LeaveAmount? = null,
    val items: List<LeaveDetailsItem>? = null
) : java.io.Serializable

/**
 * 某天的请假时长: date in epoch seconds; dayType "WORKDAY", "REST" or "HOLIDAY".
 */
data class LeaveDetailsItem(
    val date: Int? = null,
    val dayType: String? = null,
    val amount: LeaveAmount? = null
) : java.io.Serializable

/**
 * 请假审批详情; url is the approval page shown in the web view.
 */
data class LeaveApprovalDetailResponse(
    val leaveRecordId: String? = null,
    val approvalStatus: String? = null,
    val url: String? = null,
    val beginTime: LeaveTime? = null,
    val endTime: LeaveTime? = null,
    val total: LeaveAmount? = null,
    val empId: String? = null,
    val empName: String? = null,
    val fileUrl: String? = null,
    val leaveReason: String? = null,
    val leaveTypeId: String? = null,
    val leaveTypeName: String? = null
)

/**
 * 撤销申请
 */
data class LeaveApprovalCancelRequest(
    val reason: String? = null
)

/**
 * 请假申请 / 重新提交; passed to the leave screen to prefill a resubmission.
 */
data class LeaveCreateRequest(
    val leaveTypeId: String? = null,
    val beginTime: LeaveTime? = null,
    val endTime: LeaveTime? = null,
    val duration: String? = null,
    val unit: String? = null,
    val empId: String? = null,
    val fileUrl: String? = null,
    val leaveReason: String? = null,
    val taskTitle: String? = null,
    val remark: String? = null,
    val formType: String? = null,
    val status: String? = null
) : java.io.Serializable

/**
 * 请假记录: createTime in epoch seconds.
 */
data class LeavesRecordDetails(
    val leaveRecordId: String? = null,
    val leaveTypeShortName: String? = null,
    val beginTime: LeaveTime? = null,
    val endTime: LeaveTime? = null,
    val leaveAmount: LeaveAmount? = null,
    val approvalStatus: String? = null,
    val createTime: Int? = null
)

/**
 * 请假类型 for the records filter.
 */
data class LeaveTypesResponse(
    val id: String? = null,
    val text: String? = null
)

/**
 * 我的请假记录 page; filterCriteria holds LeaveTypeItem / ApprovalStatusItem entries.
 */
data class LeavesRecordsRequest(
    val pageIndex: Int? = null,
    val filterCriteria: List<Any>? = null
) {
    /** 按请假类型过滤 */
    data class LeaveTypeItem(val leaveTypeId: String? = null)

    /** 按审批状态过滤 */
    data class ApprovalStatusItem(val approvalStatus: String? = null)
}

/**
 * 一页请假记录
 */
data class LeavesRecordsResponse(
    val records: List<LeavesRecordDetails>? = null,
    val current: Int? = null,
    val size: Int? = null,
    val total: Int? = null
)
