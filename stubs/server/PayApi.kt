// Backend stand-in for tests and the start command: pay and benefits. Payslip totals, social-security
// months and the calculator's amounts are computed from the seeded items, bases and ratios.
package com.jalnero.assistant.server

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

private val st get() = Backend.state

private fun money(v: Double) = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toDouble()

private fun stubsOf(empId: String) = st.seed.arr("payStubs").objs().filter { it.str("empId") == empId }

/** The payslip's groups with their sums, plus the computed net pay. */
private fun stubGroups(s: JsonObject): List<JsonObject> {
    var net = 0.0
    val groups = s.arr("groups").objs().map { g ->
        val items = g.arr("items").objs()
        val sum = money(items.sumOf { it.dbl("amount")!! })
        net += sum * (g.int("sign") ?: 1)
        obj("structureDetailName" to g.str("name"), "amount" to sum, "unitName" to "元",
            "children" to items.map { obj("structureDetailName" to it.str("name"), "amount" to it.dbl("amount"), "unitName" to "元") })
    }
    return groups + obj("structureDetailName" to "实发工资", "amount" to money(net), "unitName" to "元", "children" to emptyList<Any>())
}

/** The employee's social-security items of a month: (name, ratio, amount) for company and personal. */
private fun socialMonth(empId: String, month: String): JsonObject? {
    val soc = st.seed.arr("social").objs().firstOrNull { it.str("empId") == empId } ?: return null
    if (month !in soc.arr("months").strs()) return null
    fun items(ratioKey: String) = soc.arr("items").objs().filter { it.dbl(ratioKey)!! > 0 }.map {
        val base = soc.dbl(if (it.str("base") == "housing") "housingBase" else "socialBase")!!
        obj("socialSecurityName" to it.str("name"), "ratio" to it.dbl(ratioKey), "amount" to money(base * it.dbl(ratioKey)!! / 100))
    }
    val company = items("companyRatio"); val personal = items("personalRatio")
    val c = money(company.sumOf { it.dbl("amount")!! }); val p = money(personal.sumOf { it.dbl("amount")!! })
    return obj("billMonth" to month, "billMonthText" to "${month.take(4)}年${month.takeLast(2)}月", "totalAmount" to money(c + p),
        "companyAmount" to c, "personalAmount" to p, "companyItems" to company, "personalItems" to personal)
}

fun Router.payRoutes() {
    post("payStub/list") { r ->
        val company = st.company(r.emp.str("custCorpId"))?.str("custCorpName")
        val list = stubsOf(r.empId).sortedByDescending { it.str("month") }.map { s ->
            obj("payStubId" to s.str("payStubId"), "empName" to r.emp.str("empName"), "customerName" to company,
                "month" to dayStart(parseDay(s.str("month") + "-01")), "amount" to stubGroups(s).last().get("amount"), "unitName" to "元")
        }
        val size = r.int("pageSize", 10); val from = (r.int("pageIndex", 1) - 1) * size
        if (size <= 0) list else list.drop(from).take(size)
    }
    post("payStub/stubDetail/{payStubId}") { r ->
        val s = stubsOf(r.empId).firstOrNull { it.str("payStubId") == r.path("payStubId") } ?: throw ApiError(Codes.NOT_FOUND, "工资条不存在")
        obj("stubName" to stubGroups(s))
    }
    post("soc/payment/list") { r ->
        val year = r.need("billYear")
        val soc = st.seed.arr("social").objs().firstOrNull { it.str("empId") == r.empId }
        soc?.arr("months")?.strs().orEmpty().filter { it.startsWith(year) }.sortedDescending()
            .map { pick(socialMonth(r.empId, it)!!, "billMonth", "billMonthText", "totalAmount") }
    }
    post("soc/payment/detail") { r -> socialMonth(r.empId, r.need("billMonth")) ?: throw ApiError(Codes.NOT_FOUND, "该月没有缴纳记录") }
    get("common/region/allTree") { st.seed.arr("regions") }
    post("pc/soc/calculate/simplelist") { r ->
        // benefitspackageType as the calculator sends it: 0 social security, 1 housing fund
        val type = r.int("benefitspackageType", 0); val city = r.need("cityCode")
        st.seed.arr("benefitPackages").objs().filter { it.int("type") == type && it.str("cityCode") == city }
            .map { obj("id" to it.str("id"), "benenfitspackageName" to it.str("name")) }
    }
    post("pc/soc/calculate/calculate") { r ->
        val individual = ArrayList<JsonObject>(); val corporate = ArrayList<JsonObject>()
        for ((idKey, baseKey) in listOf("socId" to "socCardinal", "afId" to "afCardinal")) {
            val id = r.opt(idKey) ?: continue
            val pkg = st.seed.arr("benefitPackages").objs().firstOrNull { it.str("id") == id } ?: throw ApiError(Codes.NOT_FOUND, "方案不存在")
            // the base is kept inside the package's lower and upper limits
            val base = (r.opt(baseKey)?.toDoubleOrNull() ?: 0.0).coerceIn(pkg.dbl("minBase")!!, pkg.dbl("maxBase")!!)
            pkg.arr("items").objs().forEach {
                individual.add(obj("socialSecurityName" to it.str("name"), "ratioName" to "${num(it.dbl("personalRatio")!!)}%", "money" to money(base * it.dbl("personalRatio")!! / 100)))
                corporate.add(obj("socialSecurityName" to it.str("name"), "ratioName" to "${num(it.dbl("companyRatio")!!)}%", "money" to money(base * it.dbl("companyRatio")!! / 100)))
            }
        }
        if (individual.isEmpty()) throw ApiError(Codes.BAD_REQUEST, "请选择社保或公积金方案")
        obj("individualTotal" to money(individual.sumOf { it.dbl("money")!! }), "corporateTotal" to money(corporate.sumOf { it.dbl("money")!! }),
            "individual" to individual, "corporate" to corporate)
    }
    get("personal/center/emp_bankcard_info") { r -> r.emp.arr("bankCards").objs().map { pick(it, "bankName", "bankcardNo") } }
}
