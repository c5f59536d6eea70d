// Backend stand-in for tests and the start command: personnel records (archives, contracts and their
// e-signing, pre-employment files, certificates) and resignation applications.
package com.jalnero.assistant.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private val st get() = Backend.state

/** A seeded file reference: a stored file id becomes its URL, several ids joined by commas stay joined. */
fun urls(ids: String?) = ids?.split(",")?.filter { it.isNotBlank() }?.joinToString(",") { st.fileUrl(it.trim()) }

private fun contractsOf(empId: String) = st.seed.arr("contracts").objs().filter { it.str("empId") == empId }

private fun contract(r: Req) = contractsOf(r.empId).firstOrNull { it.str("empContractId") == r.need("empContractId") }
    ?: throw ApiError(Codes.NOT_FOUND, "合同不存在")

private fun contractData(c: JsonObject): JsonObject {
    val signed = c.bool("signed") || c.str("empContractId") in st.contractSigned
    return pick(c, "empContractId", "empContractName", "companyName", "contractStartTime", "contractEndTime").apply {
        addProperty("signStatus", if (signed) 1 else 0); addProperty("contractStatusDesc", if (signed) "已签署" else "待签署")
        addProperty("contractFileUrl", st.fileUrl(c.str("file")!!))
    }
}

/** Copies of [list] with the seeded 'yyyy-MM-dd' [keys] as epoch seconds. */
private fun datesInSeconds(list: JsonArray, vararg keys: String) = list.objs().map { o ->
    o.deepCopy().apply { keys.forEach { k -> o.str(k)?.let { addProperty(k, dayStart(parseDay(it)).toString()) } } }
}

private fun myResign(r: Req, id: String) = st.resigns.firstOrNull { it.str("empResignId") == id && it.str("empId") == r.empId }
    ?: throw ApiError(Codes.NOT_FOUND, "离职申请不存在")

/** Open applications (waiting for review or for signing) block a new one. */
private fun canApply(empId: String) = st.resigns.none { it.str("empId") == empId && it.int("checkStatus") in setOf(0, 120) }

fun Router.recordsRoutes() {
    get("personal/center/my_files") { r ->
        val e = r.emp
        obj("perEmpBaseInfoVO" to pick(e, "empName", "cardNo", "workNo", "mobile", "officePhone", "email", "hukouTypeName", "gender"),
            "perEmploymentInformationVO" to pick(e, "deptName", "postName", "jobRankName", "empTypeName", "employeeStatusName").apply {
                addProperty("company", st.company(e.str("custCorpId"))?.str("custCorpName")); addProperty("entryDate", dayStart(parseDay(e.str("entryDate")!!)))
            },
            "listPerEmpBankcardInfoVO" to e.arr("bankCards"),
            "listPerEmpContractInfoVO" to contractsOf(r.empId).map { pick(it, "companyName", "contractStartTime", "contractEndTime", "renewName", "contractSignType") },
            // the app reads the education and career dates as epoch seconds
            "listPerEmpEduVO" to datesInSeconds(e.arr("education"), "startDate", "endTime"),
            "listPerEmpCareerVO" to datesInSeconds(e.arr("career"), "startDate", "endDate"),
            "listPerEmpFileVO" to e.arr("archiveFiles").objs().map { obj("name" to it.str("name"), "url" to urls(it.str("files"))) })
    }
    post("contract/list") { r -> contractsOf(r.empId).map { contractData(it) } }
    post("contract/sendSms/sign/url") { r ->
        contract(r)
        sendSmsCode(r.emp.str("mobile")!!)
        Reply(null, "验证码已发送至${r.emp.str("mobile")!!.replaceRange(3, 7, "****")}")
    }
    post("contract/sign/url") { r ->
        val c = contract(r)
        if (contractData(c).int("signStatus") == 1) throw ApiError(Codes.FAIL, "合同已签署")
        Reply(st.pageUrl("contract-sign/${c.str("empContractId")}"), "ok")
    }
    // The signing page: ?code=<SMS code sent by contract/sendSms/sign/url> signs the contract.
    get("pages/contract-sign/{id}", open = true) { r ->
        val c = st.seed.arr("contracts").objs().firstOrNull { it.str("empContractId") == r.path("id") } ?: throw ApiError(Codes.NOT_FOUND, "合同不存在")
        val mobile = st.employeeById(c.str("empId"))!!.str("mobile")!!
        val code = r.opt("code")
        val msg = if (code != null) runCatching { checkSmsCode(mobile, code); st.contractSigned.add(c.str("empContractId")!!); "签署成功" }.getOrElse { it.message } else null
        html(c.str("empContractName")!!, "<p>${msg ?: if (c.str("empContractId") in st.contractSigned) "已签署" else "请输入短信验证码签署"}</p>" +
            "<form><input name=\"code\"><button>签署</button></form>")
    }
    post("emp/file/list") { r -> obj("preEmpFileVOList" to r.emp.arr("preFiles").objs().map { obj("fileTypeName" to it.str("fileTypeName"), "urlStr" to urls(it.str("files"))) }) }
    post("prove/list") { r ->
        st.seed.arr("certificates").objs().filter { it.str("empId") == r.empId }.map {
            obj("proveId" to it.str("proveId"), "proveName" to it.str("proveName"), "proveUrl" to st.fileUrl(it.str("file")!!), "createTime" to dayStart(parseDay(it.str("date")!!)))
        }
    }
    post("resign/canApply") { r -> Reply(canApply(r.empId), "ok") }
    post("resign/getEmpInfo") { r ->
        val name = r.opt("empName") ?: ""
        st.employees.filter { it.str("custCorpId") == r.emp.str("custCorpId") && it.str("empId") != r.empId && it.str("empName")!!.contains(name) }
            .map { pick(it, "empId", "empName", "deptName", "postName") }
    }
    post("resign/app/apply") { r ->
        if (!canApply(r.empId)) throw ApiError(Codes.FAIL, "已有进行中的离职申请")
        val time = r.need("resignTime").toLong()
        if (dayOf(time).isBefore(dayOf(nowSec()))) throw ApiError(Codes.FAIL, "离职日期不能早于今天")
        val label = st.seed.obj("dicts")!!.arr("resign_reason").objs().firstOrNull { it.str("dictId") == r.opt("resignReasonLabelId") }
            ?: throw ApiError(Codes.BAD_REQUEST, "请选择离职原因")
        val handOver = r.opt("handOverId")?.let { st.employeeById(it) ?: throw ApiError(Codes.BAD_REQUEST, "交接人不存在") }
        val rec = obj("empResignId" to st.nextId("R"), "empId" to r.empId, "status" to 0, "checkStatus" to 0, "resignType" to 1, "activeType" to 1,
            "resignTime" to time, "createTime" to nowSec(), "resignReason" to r.opt("resignReason"), "resignReasonLabelId" to label.str("dictId"),
            "resignReasonLabelIdText" to label.str("dictName"), "handOverId" to handOver?.str("empId"),
            "needUnemploymentBenefits" to r.int("needUnemploymentBenefits", 0), "type" to 1)
        // the application document (type 1: 个人离职申请书), shown as the detail's contract file
        rec.addProperty("contractFile", st.storeFile("resign-apply.pdf", "application/pdf", minimalPdf("Resignation Application ${r.emp.str("workNo")}"), r.empId))
        st.resigns.add(rec)
        startFlow(r.emp, "RESIGN", "${r.emp.str("empName")}的离职申请", rec.str("empResignId")!!)
        Reply(null, "提交成功")
    }
    post("resign/list") { r -> st.resigns.filter { it.str("empId") == r.empId }.sortedByDescending { it.str("createTime")!!.toLong() } }
    get("resign/detail") { r ->
        val rec = myResign(r, r.need("empResignId")); val e = r.emp
        rec.deepCopy().apply {
            for (k in listOf("empName", "deptName", "postName", "workNo", "cardNo")) add(k, e.get(k))
            addProperty("empPhoto", e.str("photo")?.let { st.fileUrl(it) })
            addProperty("corpName", st.company(e.str("custCorpId"))?.str("custCorpName"))
            addProperty("handOverName", st.employeeById(rec.str("handOverId"))?.str("empName"))
        }
    }
    post("resign/signUrl") { r ->
        val rec = myResign(r, r.need("empResignId"))
        if (rec.int("checkStatus") != 120 || rec.int("status") != 2) throw ApiError(Codes.FAIL, "当前状态无需签署")
        Reply(st.pageUrl("resign-sign/${rec.str("empResignId")}"), "ok")
    }
    // The resignation signing page: ?action=sign completes it and issues the resignation certificate.
    get("pages/resign-sign/{id}", open = true) { r ->
        val rec = st.resigns.firstOrNull { it.str("empResignId") == r.path("id") } ?: throw ApiError(Codes.NOT_FOUND, "离职申请不存在")
        if (r.opt("action") == "sign" && rec.int("checkStatus") == 120) {
            rec.addProperty("checkStatus", 2); rec.addProperty("status", 3)
            rec.addProperty("resignProveFile", st.storeFile("resign-prove.pdf", "application/pdf", minimalPdf("Resignation Certificate"), rec.str("empId")))
        }
        html("离职确认", if (rec.int("checkStatus") == 2) "<p>已签署</p>" else "<p><a href=\"?action=sign\">确认签署</a></p>")
    }
}
