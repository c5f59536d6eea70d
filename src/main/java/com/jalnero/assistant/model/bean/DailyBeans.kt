package com.jalnero.assistant.model.bean

/** 汇报对象分页 */
data class LederData(
    val records: List<LederRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 汇报对象 */
data class LederRecord(
    val empId: String = "",
    val empName: String = ""
)

/** 日报模板: dyTemplateCode is "hour", "halfDay", "twoHours" or "twoDays" */
data class JobLevelData(
    val dyTemplateCode: String? = null
)

/** 字典项 */
data class AllDictData(
    val dictId: String = "",
    val dictName: String = ""
)

/** 工种 / 汇报类别, with its second level */
data class WorkTypeData(
    val dictId: String? = null,
    val dictName: String? = null,
    val child: List<WorkTypeChild>? = null
)

/** 二级工种 / 汇报类别 */
data class WorkTypeChild(
    val dictId: String? = null,
    val dictName: String? = null,
    val pid: String? = null
)

/** 待转交日报分页 */
data class PageTransData(
    val records: List<PageTransRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 待转交日报: a report the employee wrote or received; status "1" saved (editable), "2" submitted */
data class PageTransRecord(
    val dailyInfoId: String? = null,
    val dailyDate: String? = null,
    val status: String? = null,
    val empName: String? = null
)

/** 项目分页 */
data class ProListData(
    val records: List<ProListRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 项目 */
data class ProListRecord(
    val projectId: String = "",
    val projectName: String = "",
    val businessType: String = ""
)

/** 项目形象分页 */
data class ProjectDetailData(
    val records: List<ProjectDetailRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 项目形象: the project's saved report fields */
data class ProjectDetailRecord(
    val projectId: String = "",
    val projectName: String = "",
    val businessType: String = "",
    val customerComplaint: String? = null,
    val empEntryNum: String? = null,
    val empJobNum: String? = null,
    val empQuitNum: String? = null,
    val jobIntroduction: String? = null,
    val leaderComment: String? = null,
    val operationQuality: String? = null,
    val operationQualityName: String? = null,
    val other: String? = null,
    val productEfficiency: String? = null,
    val productEfficiencyName: String? = null,
    val safetyProblem: String? = null,
    val zpActualNum: String? = null,
    val zpChannelNum: String? = null,
    val zpMediumNum: String? = null,
    val zpRequireNum: String? = null,
    val zpSupplierNum: String? = null
)

/** 项目过滤条件, e.g. ("projectName", "lk", keyword) */
data class FilterBean(
    val fieldName: String? = null,
    val operator: String? = null,
    val value: String? = null
)

/** 日报草稿: rows per time slot, plus the two free texts */
data class Row(
    var rows: List<RowX> = emptyList(),
    var needToCoordinate: String? = null,
    var unfinished: String? = null
)

/** 一个时段的日报: id is the slot, list its entries, timestamp the day in epoch seconds */
data class RowX(
    val id: String? = null,
    val list: List<RowData>? = null,
    val timestamp: Long? = null
)

/** 一条日报内容 */
data class RowData(
    var CCCCCCCCCCC: String? = null,
    var jobCategory: String? = null,
    var jobCategoryText: String? = null,
    var reportCategory: String? = null,
    var reportCategoryText: String? = null
)

/** 日报内容的展示 */
data class ContentBean(
    val workType: String? = null,
    val contentType: String? = null,
    val content: String? = null
)
