package com.jalnero.assistant.model.bean

/*
 * Request bodies: each class carries the fields its repository passes, under the names the
 * server reads.
 */

/** 验证码登陆 */
data class CodeLoginParams(val code: String, val mobile: String)

/** 一键登陆 */
data class OnekeyLoginParams(val accessToken: String, val token: String)

/** 第三方微信登陆 */
data class WxChatParams(val openId: String, val loginType: Int)

/** 第三方微信绑定 */
data class BindParams(val openId: String, val loginType: Int, val mobile: String, val code: String)

/** 获取验证码: sign is md5(timestamp + salt) */
data class SmsParams(val mobile: String, val sign: String, val timestamp: String)

/** 修改手机号 */
data class UpdataMobileParams(val mobile: String, val code: String)

/** 选择企业 */
data class ChoiceCompanyParams(val custCorpId: String)

/** 分页 */
data class PageParams(val pageIndex: Int, val pageSize: Int)

/** 分页 + 姓名搜索 */
data class SearchPageParams(val pageIndex: Int, val pageSize: Int, val customerName: String)

/** 员工分页 + 姓名搜索 */
data class CustomPageParams(val page: Int, val pageSize: Int, val customerName: String)

/** 根据员工姓名查交接人 */
data class EmpNameParams(val empName: String)

/** 发起离职 */
data class ApplyParams(
    val handOverId: String,
    val needUnemploymentBenefits: Int,
    val resignReason: String,
    val resignReasonLabelId: String,
    val resignTime: Int
)

/** 离职签名链接 */
data class SignUrlParams(val empResignId: String)

/** 五险一金列表 */
data class SocialParams(val billYear: String)

/** 社保公积金方案 */
data class SimpleParams(
    val benefitspackageType: Int,
    val cityCode: String,
    val countyCode: String,
    val provinceCode: String
)

/** 社保公积金计算 */
data class CalculateParams(val afCardinal: Int, val afId: String, val socCardinal: Int, val socId: String)

/** 添加参会人 / 创建会议 */
data class AppiontParams(
    val meetingTheme: String,
    val orderId: String,
    val participantInfoList: List<ParticipantInfo>
)

/** 锁定会议室: times are "yyyy-MM-dd HH:mm:ss" texts */
data class LockParams(val endTime: String, val roomId: Int, val startTime: String)

/** 发起访客邀约 */
data class LaunchParams(
    val buildingId: String,
    val copyList: List<String>,
    val floorId: String,
    val invitePurpose: String,
    val inviteType: Int,
    val projectId: String,
    val sendType: Int,
    val visitStartTime: String,
    val visitors: List<Visitor>,
    val visitsCount: String
)

/** 我处理的 / 我发起的流程分页; an empty filter is left out */
data class OwnerParams(
    val page: Int,
    val funcType: String? = null,
    val pageSize: Int,
    val status: String? = null
) {
    // These overloads give callers, Java included, the one-filter forms without named arguments;
    // the missing filter is null.
    constructor(page: Int, pageSize: Int) : this(page, null, pageSize, null)
    // The position of the String picks the filter: OwnerParams(1, "x", 20) sets funcType, while
    // OwnerParams(1, 20, "x") sets status.
    constructor(page: Int, funcType: String?, pageSize: Int) : this(page, funcType, pageSize, null)
    constructor(page: Int, pageSize: Int, status: String?) : this(page, null, pageSize, status)
}

/** 待办分页; an empty filter is left out */
data class TodoParams(
    val page: Int,
    val page_size: Int,
    val func_type: String? = null,
    val start_user: String? = null
)

/** 日报保存 / 提交; dailyInfoId is sent only for an existing report */
data class CommitParams(
    val dailyDate: String,
    val dailyInfoId: String? = null,
    val formType: String,
    val project: List<ProjectReport>,
    val reportingEmpId: String,
    val workDetailJson: String
) {
    /**
     * This builds a new report with dailyInfoId null; the primary constructor takes dailyInfoId
     * second, so six positional arguments must follow that order.
     */
    constructor(dailyDate: String, formType: String, project: List<ProjectReport>, reportingEmpId: String, workDetailJson: String) :
            this(dailyDate, null, formType, project, reportingEmpId, workDetailJson)
}

/** 上一次提交的项目日报 */
data class DailyParams(val dailyDate: String)

/** 项目汇总 */
data class SubReportsParams(val dailyDate: String, val proIds: List<String>)

/** 某个项目的子报 */
data class SubReportsDetailParams(val dailyDate: String, val projectId: String)

/** 项目形象分页 */
data class ProjectParams(val pageIndex: Int, val pageSize: Int, val dailyInfoId: String, val filterList: List<FilterBean>)

/** 选择项目分页 */
data class FilterParams(val pageIndex: Int, val pageSize: Int, val dailyDate: String, val filterList: List<FilterBean>)

/** 内推岗位分页 */
data class PostParams(
    val cityNameList: List<String>,
    val postName: String,
    val postTypeList: List<String>,
    val entityId: String,
    val pageIndex: Int,
    val pageSize: Int
)

/** 岗位数量 */
data class PostAllParams(val entityId: String)

/** 岗位名称 / 城市 / 预览 */
data class GetPostNameParams(val entityId: String)

/** 岗位详情 */
data class PostDetailParams(val postId: String)

/** 推荐记录详情 */
data class SignidParams(val signId: String)

/** 转发 / 浏览次数 */
data class ForwardParams(val postId: String, val isForward: Int, val isBrowse: Int)

/** 内推奖励分页 */
data class PushParams(val pageIndex: Int, val pageSize: Int, val recordStatus: Int)

/** 推荐候选人 */
data class SignParams(
    val mobile: String,
    val postId: String,
    val tjAccountId: String,
    val url: String,
    val username: String
)

/** 小程序码: scene is the JSON of WxQrCodeSceneParams */
data class WxQrCodeParams(val path: String, val scene: String)

/** 小程序码的场景值 */
data class WxQrCodeSceneParams(
    val accountId: String,
    val custCorpName: String,
    val entityId: String,
    val projectId: String,
    val empId: String,
    val postId: String?
)
