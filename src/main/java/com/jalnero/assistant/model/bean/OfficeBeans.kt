package com.jalnero.assistant.model.bean

/** 会议室楼栋 */
data class BuildListData(
    val buildingId: Int = 0,
    val buildingName: String = "",
    val custCorpId: String? = null
)

/** 会议室, with its facilities and the slots already taken */
data class MeetData(
    val roomId: Int = 0,
    val roomName: String? = null,
    val address: String? = null,
    val roomPic: String? = null,
    val facilityList: List<Facility> = emptyList(),
    val timeInfoList: List<TimeInfo>? = null
) {
    /** 会议室设施 */
    data class Facility(
        val facilityName: String = ""
    )
}

/** 已预约的时段: "yyyy-MM-dd HH:mm:ss" texts */
data class TimeInfo(
    val startTime: String? = null,
    val endTime: String? = null
)

/** 锁定会议室的结果; orderFormatTime is the slot text the screen attaches */
data class LockData(
    val orderId: String? = null,
    var orderFormatTime: String? = null
)

/** 我锁定的会议室: an empty orderId means none */
data class LockListData(
    val orderId: String = "",
    val roomName: String? = null,
    val meetingTime: String? = null
)

/** 预约的时段 together with its display text, posted on the booking bus */
data class LockParamsWrapper(
    val params: LockParams,
    val orderFormatTime: String
)

/** 会议日程 */
data class MeetingData(
    val orderId: String? = null,
    val orderType: String? = null,
    val meetingStatus: Int? = null,
    val meetingTheme: String? = null,
    val meetingTime: String? = null,
    val roomName: String? = null,
    val participantInfoList: List<ParticipantInfo>? = null
)

/** 会议详情 */
data class BookDetailData(
    val orderFormatTime: String? = null,
    val orderId: String? = null,
    val roomName: String? = null,
    val meetingTheme: String? = null,
    val meetingTime: String? = null,
    val participantInfoList: List<ParticipantInfo>? = null
)

/** 添加参会人的结果 */
class MeetContractData

/** 参会人; arrived 0 means not yet arrived */
data class ParticipantInfo(
    val arrived: Int = 0,
    val customerId: String? = null,
    val participantId: Int? = null,
    val participantName: String? = null,
    val participantPhone: String? = null,
    val position: String? = null
)

/** 历史参会人 */
data class ParticipantData(
    val participantId: Int? = null,
    val participantName: String? = null,
    val position: String? = null,
    val participantPhone: String? = null
)

/** 员工分页 */
data class StaffData(
    val records: List<StaffRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 员工; memberType 1 or 2 */
data class StaffRecord(
    val customerId: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val countryCode: String? = null,
    val avatar: String? = null,
    val position: String? = null,
    val memberType: Int? = null
)

/** 历史访客分页 */
data class VisitorData(
    val records: List<VisitorRecord> = emptyList(),
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)

/** 历史访客 */
data class VisitorRecord(
    val visitorName: String? = null,
    val visitorPhone: String? = null,
    val areaCode: String? = null,
    val visitorPic: String? = null
)

/** 邀约 / 访问; type 1 sent, 2 received */
data class VisitorListData(
    val inviteId: Int = 0,
    val type: Int = 0,
    val name: String? = null,
    val companyName: String? = null,
    val startTime: String = "",
    val buildingName: String? = null,
    val floorName: String? = null,
    val h5Id: String? = null,
    val projectName: String? = null
)

/** 某天的邀约与访问数 */
data class VisitCountData(
    val day: String = "",
    val count: Int = 0
)

/** 邀约详情: the visitors and the copied staff */
data class VisidetailData(
    val staffs: List<Staff>? = null,
    val copyList: List<Copy>? = null,
    val inviteId: Int? = null,
    val invitePurpose: String? = null,
    val visitStartTime: String? = null,
    val buildingName: String? = null,
    val floorName: String? = null
)

/** 被邀访客; inviteStatus 2 means arrived */
data class Staff(
    val visitorName: String? = null,
    val visitorPhone: String? = null,
    val areaCode: String? = null,
    val inviteStatus: Int? = null
)

/** 抄送员工 */
data class Copy(
    val areaCode: String? = null,
    val customerId: String? = null,
    val name: String? = null,
    val phone: String? = null
)

/** 访客 */
data class Visitor(
    val areaCode: String? = null,
    val visitorName: String? = null,
    val visitorPhone: String? = null,
    val isStaff: Boolean? = null
)

/** 访问目的 */
data class PurposeData(
    val id: String? = null,
    val value: String? = null
)

/** 发起邀约的结果 */
class LaunchData

/** 有通行权限的楼栋, with its floors */
data class BuildData(
    val buildingId: String? = null,
    val buildingName: String? = null,
    val projectId: String? = null,
    val projectName: String? = null,
    val fkList: List<FkListBean>? = null
)

/** 楼层 */
data class FkListBean(
    val floorId: String? = null,
    val floorname: String? = null,
    val custCorpId: String? = null
)

/** 通行码楼层 */
data class PQRSData(
    val floorId: Int = 0,
    val floorName: String? = null,
    val buildingName: String? = null,
    val projectName: String? = null,
    val custCorpId: String? = null
)

/** 计数项 */
data class CountBean(
    val name: String? = null,
    val custCorpId: String? = null
)

/** 列表项 of the screens that list no data yet */
class CourseData
