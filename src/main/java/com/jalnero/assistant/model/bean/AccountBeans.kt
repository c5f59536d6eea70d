package com.jalnero.assistant.model.bean

/** 协议链接 */
class AgreeData

/** 选择企业的结果 */
class ChoiceData

/** 企业 */
class CompanyData

/** 当前企业的员工信息 */
class CurrentPersonData

/** 版本更新: newVersion is a dotted number such as "1.2.6" */
data class UpdateData(
    val newVersion: String = "",
    val apkUrl: String? = null,
    val isForce: Int? = null,
    val versionDesc: String? = null
)

/** 易快报授权 */
data class AuthInfoData(
    val appkey: String? = null,
    val value: String? = null
)

/** 员工基础信息 */
class UserData

/** 离职 / 个人中心的员工信息 */
data class SignUserInfoData(
    val empId: String? = null,
    val empName: String? = null,
    val deptName: String? = null,
    val empPhoto: String? = null,
    val empType: Int = 0,
    val workNo: String? = null,
    val cardNo: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val gender: Int? = null,
    val corpName: String? = null,
    val postName: String? = null
)

/** 定位结果, kept for the attendance screens */
data class LocationInfo(
    val address: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val country: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val street: String? = null,
    val streetNum: String? = null,
    val cityCode: String? = null,
    val adCode: String? = null,
    val poiName: String? = null,
    val aoiName: String? = null
)

/** 当前城市的定位 */
data class LocationBean(
    val city: String? = null,
    val cityCode: String? = null,
    val lng: Double = 0.0,
    val lat: Double = 0.0
)
