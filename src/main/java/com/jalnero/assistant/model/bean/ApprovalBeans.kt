package com.jalnero.assistant.model.bean

/** 按状态统计的流程数量: 待处理, 已处理, 我发起 */
data class ApprovalNumsData(
    val pend: Int = 0,
    val process: Int = 0,
    val initiaed: Int = 0
)

/** 待办分页 */
data class TodoData(
    val records: List<TodoRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 待办; msg_url is the approval page */
data class TodoRecord(
    val msg_url: String? = null,
    val title: String? = null,
    val func_name: String? = null,
    val user_name: String? = null,
    val status: String? = null,
    val create_time: Long? = null
)

/** 我处理的流程分页 */
data class ProcessData(
    val records: List<ProcessRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 我处理的流程 */
data class ProcessRecord(
    val msg_url: String? = null,
    val title: String? = null,
    val func_name: String? = null,
    val user_name: String? = null,
    val status: String? = null,
    val create_time: Long? = null
)

/** 我发起的流程分页 */
data class InitialData(
    val records: List<InitialRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 我发起的流程 */
data class InitialRecord(
    val msg_url: String? = null,
    val title: String? = null,
    val func_name: String? = null,
    val user_name: String? = null,
    val status: String? = null,
    val create_time: Long? = null
)

/** 流程类型 */
data class FunTYpeData(
    val func_name: String? = null,
    val func_type: String? = null,
    val wf_func_id: Int? = null
)

/** 流程发起人 */
data class StartUserData(
    val create_time: Long? = null,
    val start_user: String? = null,
    val user_name: String? = null
)
