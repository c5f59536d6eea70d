package com.jalnero.assistant.model.bean

/**
 * 登录结果: the token and the companies the account is an employee of; stored as the user info.
 */
data class Data(
    val token: String? = null,
    val accountId: String? = null,
    val mobile: String? = null,
    val companyEmpVOList: List<CompanyEmpVO>? = null
)

/**
 * 员工所在企业; the selected one is kept as the company info.
 */
data class CompanyEmpVO(
    val custCorpId: String? = null,
    val custCorpName: String? = null,
    val projectId: String? = null,
    val projectName: String? = null,
    val entityId: String? = null,
    val empId: String? = null,
    val empName: String? = null,
    val employeeStatus: Int? = null,
    val showTkType: Int = 0,
    val sysTermId: Int? = null
)

/**
 * 微信授权信息, kept until the phone is bound.
 */
data class WeixinMsg(
    val unionid: String = "",
    val openid: String? = null,
    val nickname: String? = null,
    val headimgurl: String? = null
)
