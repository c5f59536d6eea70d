package com.jalnero.assistant.model.bean

/** 我的档案 */
data class ArchivesData(
    val perEmpBaseInfoVO: PerEmpBaseInfoVO = PerEmpBaseInfoVO(),
    val perEmploymentInformationVO: PerEmploymentInformationVO? = null,
    val listPerEmpBankcardInfoVO: List<PerEmpBankcardInfoVO>? = null,
    val listPerEmpContractInfoVO: List<PerEmpContractInfoVO>? = null,
    val listPerEmpEduVO: List<PerEmpEduVO>? = null,
    val listPerEmpFileVO: List<PerEmpFileVO>? = null,
    val listPerEmpCareerVO: List<PerEmpCareerVO>? = null
)

/** 基本信息 */
data class PerEmpBaseInfoVO(
    val empName: String? = null,
    val cardNo: String? = null,
    val workNo: String? = null,
    val mobile: String? = null,
    val officePhone: String? = null,
    val email: String? = null,
    val hukouTypeName: String? = null,
    val gender: Int? = null
)

/** 在职信息 */
data class PerEmploymentInformationVO(
    val company: String? = null,
    val deptName: String? = null,
    val postName: String? = null,
    val jobRankName: String? = null,
    val empTypeName: String? = null,
    val employeeStatusName: String? = null,
    val entryDate: Long? = null
)

/** 银行卡信息 */
data class PerEmpBankcardInfoVO(
    val bankcardNo: String? = null,
    val bankName: String? = null,
    val subBranch: String? = null,
    val bankAddress: String? = null
)

/** 合同信息 */
data class PerEmpContractInfoVO(
    val companyName: String? = null,
    val contractStartTime: String? = null,
    val contractEndTime: String? = null,
    val renewName: String? = null,
    val contractSignType: Int? = null
)

/** 教育经历 */
data class PerEmpEduVO(
    val school: String? = null,
    val major: String? = null,
    val diploma: String? = null,
    val degree: String? = null,
    val startDate: String? = null,
    val endTime: String? = null
)

/** 档案附件: url may join several images with commas */
data class PerEmpFileVO(
    val name: String? = null,
    val url: String? = null
)

/** 工作经历 */
data class PerEmpCareerVO(
    val companyName: String? = null,
    val position: String? = null,
    val leavingReason: String? = null,
    val salary: String? = null,
    val startDate: String? = null,
    val endDate: String? = null
)

/** 劳动合同 */
data class ContractData(
    val empContractId: String? = null,
    val signStatus: Any? = null,
    val contractStatusDesc: String? = null,
    val contractFileUrl: String? = null,
    val empContractName: String? = null,
    val companyName: String? = null,
    val contractStartTime: String? = null,
    val contractEndTime: String? = null
)

/** 入职资料 */
data class FileData(
    val preEmpFileVOList: List<PreEmpFileVO>? = null
)

/** 入职资料项: urlStr may join several images with commas */
data class PreEmpFileVO(
    val fileTypeName: String? = null,
    val urlStr: String? = null
)

/** 在职 / 收入证明 */
data class ProveData(
    val proveId: String? = null,
    val proveName: String? = null,
    val proveUrl: String? = null,
    val createTime: Long? = null
)

/** 离职申请 */
data class ResignListData(
    val empResignId: String? = null,
    val status: Int? = null,
    val checkStatus: Int? = null,
    val resignType: Int? = null,
    val resignTime: Any? = null,
    val approvalTime: Long = 0,
    val checkRemark: String? = null,
    val resignReason: String? = null,
    val resignReasonLabelIdText: String? = null,
    val activeType: Int = 0,
    val passiveType: Int = 0,
    val negotiationType: Int = 0
)

/** 离职详情 */
data class ReSignDetailData(
    val empName: String? = null,
    val empPhoto: String? = null,
    val deptName: String? = null,
    val postName: String? = null,
    val corpName: String? = null,
    val workNo: String? = null,
    val cardNo: String? = null,
    val status: Int? = null,
    val checkStatus: Int? = null,
    val checkRemark: String? = null,
    val resignType: Int? = null,
    val activeType: Int = 0,
    val passiveType: Int = 0,
    val negotiationType: Int = 0,
    val faultType: Int = 0,
    val noFaultType: Int = 0,
    val neglectWork: Int? = null,
    val resignTime: Any? = null,
    val createTime: Long = 0,
    val resignReason: String? = null,
    val resignReasonLabelIdText: String? = null,
    val handOverName: String? = null,
    val needUnemploymentBenefits: Int? = null,
    val contractFile: String? = null,
    val returnWorkFile: String? = null,
    val resignProveFile: String? = null,
    val type: Int = 0
)

/** 交接人 */
data class HandoverData(
    val empId: String? = null,
    val empName: String? = null
)
