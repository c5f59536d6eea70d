package com.jalnero.assistant.model.bean

/** 工资条: month in epoch seconds */
data class WagesData(
    val payStubId: String? = null,
    val empName: String? = null,
    val customerName: String? = null,
    val month: Long = 0,
    val amount: Any? = null,
    val unitName: String? = null
)

/** 工资条详情 */
class WagesDetailBean {

    /** 工资结构 */
    data class DataBean(
        val stubName: List<StubNameBean>? = null
    ) {
        /** 一项工资, with its breakdown */
        data class StubNameBean(
            val structureDetailName: String? = null,
            val amount: Any? = null,
            val unitName: String? = null,
            val children: List<ChildrenBean>? = null
        ) {
            /** 明细 */
            data class ChildrenBean(
                val structureDetailName: String? = null,
                val amount: Any? = null,
                val unitName: String? = null
            )
        }
    }
}

/** 五险一金月度账单 */
data class SocialData(
    val billMonth: String? = null,
    val billMonthText: String? = null,
    val totalAmount: Double? = null
)

/** 五险一金月度明细 */
data class SocialDetailData(
    val billMonthText: String? = null,
    val totalAmount: Double? = null,
    val personalAmount: Double? = null,
    val companyAmount: Double? = null,
    val companyItems: List<CompanyItem>? = null,
    val personalItems: List<PersonalItem>? = null
)

/** 单位缴纳项 */
data class CompanyItem(
    val socialSecurityName: String? = null,
    val ratio: Double? = null,
    val amount: Double? = null
)

/** 个人缴纳项 */
data class PersonalItem(
    val socialSecurityName: String? = null,
    val ratio: Double? = null,
    val amount: Double? = null
)

/** 地区 tree */
data class CityData(
    val id: String? = null,
    val text: String? = null,
    val children: List<CityData>? = null
)

/** 社保公积金方案 */
data class ShData(
    val id: String = "",
    val benenfitspackageName: String = ""
)

/** 社保公积金计算结果 */
data class CalculatorData(
    val individual: List<Individual>? = null,
    val corporate: List<Corporate>? = null
)

/** 个人缴纳 */
data class Individual(
    val socialSecurityName: String? = null,
    val ratioName: String? = null,
    val money: Double? = null
)

/** 单位缴纳 */
data class Corporate(
    val socialSecurityName: String? = null,
    val ratioName: String? = null,
    val money: Double? = null
)

/** 银行卡 */
data class BankCardData(
    val bankName: String? = null,
    val bankcardNo: String = ""
)
