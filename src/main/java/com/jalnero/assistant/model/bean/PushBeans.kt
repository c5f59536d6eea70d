package com.jalnero.assistant.model.bean

/** 内推岗位分页 */
data class PostData(
    val records: List<PostRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 内推岗位; rewardUnit 1 积分, 2 元 */
data class PostRecord(
    val postId: String? = null,
    val postName: String? = null,
    val salaryMin: Double = 0.0,
    val salaryMax: Double = 0.0,
    val salaryRangeName: String = "",
    val nums: Int? = null,
    val ageMin: Int = 0,
    val ageMax: Int = 0,
    val conditionExperienceName: String? = null,
    val conditionEducationName: String? = null,
    val postTagText: String? = null,
    val postTagAdd: MutableList<String>? = null,
    val refRewardRuleId: String? = null,
    val rewardUnit: Int? = null,
    val rewardVal: Double? = null,
    val isUrgent: Int? = null,
    val updateTime: Long = 0
)

/** 岗位详情 */
data class PostDetailData(
    val postName: String? = null,
    val showCompanyName: String? = null,
    val jobContent: String? = null,
    val nums: Int? = null,
    val salaryMin: Double = 0.0,
    val salaryMax: Double = 0.0,
    val ageMin: Int = 0,
    val ageMax: Int = 0,
    val conditionExperienceName: String? = null,
    val conditionEducationName: String? = null,
    val postTagText: String? = null,
    val postTagAdd: MutableList<String>? = null,
    val zpNtRewardRuleVO: RewardRule = RewardRule(),
    val salaryRangeName: String = "",
    val isUrgent: Int? = null,
    val refRewardRuleId: String? = null,
    val address: String? = null,
    val updateTime: Long = 0
)

/** 内推奖励规则; rewardUnit 1 积分, 2 元 */
data class RewardRule(
    val rewardUnit: Int = 0,
    val rewardVal: Double = 0.0,
    val processSignStatus: Int = 0,
    val processEntry: Int = 0,
    val processEntryCondition: Int? = null,
    val ruleDetailList: List<RewardRule>? = null
)

/** 岗位筛选项 */
data class PostDialogData(
    val dictName: String = "",
    val postType: String? = null
)

/** 企业的在招岗位数 */
data class NumData(
    val entityName: String? = null,
    val logoUrl: String? = null,
    val nums: Int = 0
)

/** 内推首页配置 */
data class PreViewData(
    val listBgPicUrl: String = "",
    val detailBgPicUrl: String? = null
)

/** 推荐记录详情 */
data class PushDetailData(
    val postName: String? = null,
    val accountName: String? = null,
    val realName: String? = null,
    val mobile: String? = null,
    val resumeUrl: String? = null,
    val operationRecords: List<OperationRecord>? = null
)

/** 推荐记录的状态变化; createTime in epoch millis */
data class OperationRecord(
    val beforeStatus: Int? = null,
    val afterStatus: Int? = null,
    val createTime: Long? = null
)

/** 推荐记录分页 */
data class RecordData(
    val records: List<Record> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 推荐记录; createTime in epoch seconds, sex 0 女 */
data class Record(
    val accountName: String? = null,
    val postName: String? = null,
    val status: Int = 0,
    val sex: Int = 0,
    val age: Int = 0,
    val lastEduCert: String? = null,
    val createTime: Long = 0,
    val ruleData: RewardRule = RewardRule()
)

/** 内推奖励汇总 */
data class RewardData(
    val rewardIntegral: Double? = null,
    val rewardAmount: Double? = null
)

/** 奖励分页 */
data class IssueData(
    val records: List<Records> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 奖励; times in epoch seconds */
data class Records(
    val postName: String? = null,
    val accountName: String? = null,
    val status: Int = 0,
    val rewardVal: Double? = null,
    val rewardTime: Long = 0,
    val grantTime: Long = 0,
    val zpNtRewardRuleDetail: RewardRule = RewardRule()
)

/** 分享到微信的内容 */
data class ShareWechatBean(
    val title: String? = null,
    val postName: String? = null,
    val shortPostName: String? = null,
    val postTagAdd: MutableList<String>? = null,
    val salaryMin: Double? = null,
    val salaryMax: Double? = null,
    val desc: String? = null,
    val picStr: String? = null
)
