// Backend stand-in for tests and the start command: account and session endpoints (SMS code, login by
// code / one-key / WeChat, company choice, agreements, app version, the employee's own info).
package com.jalnero.assistant.server

import com.google.gson.JsonObject
import java.util.UUID

private val st get() = Backend.state

/** Code lifetime of an SMS code, seconds. */
private const val SMS_TTL = 300

/** Issues a random 6-digit code for [mobile] and keeps it (readable through Backend.smsCode). */
fun sendSmsCode(mobile: String): String {
    if (!Regex("1\\d{10}").matches(mobile)) throw ApiError(Codes.BAD_REQUEST, "请输入正确的手机号码")
    val code = "%06d".format(st.random.nextInt(1_000_000))
    st.smsCodes[mobile] = code to nowSec()
    st.smsSent.add(obj("mobile" to mobile, "text" to "验证码$code，${SMS_TTL / 60}分钟内有效", "time" to nowSec()))
    return code
}

/** Checks and consumes the code sent to [mobile]. */
fun checkSmsCode(mobile: String, code: String) {
    val sent = st.smsCodes[mobile] ?: throw ApiError(Codes.FAIL, "请先获取验证码")
    if (nowSec() - sent.second > SMS_TTL) throw ApiError(Codes.FAIL, "验证码已过期")
    if (sent.first != code.trim()) throw ApiError(Codes.FAIL, "验证码错误")
    st.smsCodes.remove(mobile)
}

/** The companies the mobile is an employee of, as CompanyEmpVO. */
private fun companyEmps(mobile: String) = st.employees.filter { it.str("mobile") == mobile }.map { e ->
    val c = st.company(e.str("custCorpId")) ?: JsonObject()
    pick(c, "custCorpId", "custCorpName", "projectId", "projectName", "entityId", "showTkType", "sysTermId").apply {
        add("empId", e.get("empId")); add("empName", e.get("empName")); add("employeeStatus", e.get("employeeStatus"))
    }
}

/** A new session for [mobile]: the login Data {token, accountId, mobile, companyEmpVOList}. */
private fun login(mobile: String): JsonObject {
    val token = UUID.randomUUID().toString().replace("-", "")
    st.sessions[token] = Session(mobile)
    val emp = st.employees.firstOrNull { it.str("mobile") == mobile }
    return obj("token" to token, "accountId" to (emp?.str("accountId") ?: "A$mobile"), "mobile" to mobile,
        "companyEmpVOList" to jsonList(companyEmps(mobile)))
}

/** The current agreement of [module]: privacy policy id, name, and the URLs of both texts. */
private fun agreementOf(module: String): JsonObject {
    val list = st.seed.arr("agreements").objs().filter { it.str("module") == module }
    val privacy = list.filter { it.str("kind") == "privacy" }.maxByOrNull { it.str("confirmDate")!! }
        ?: throw ApiError(Codes.NOT_FOUND, "协议不存在")
    val user = list.filter { it.str("kind") == "user" }.maxByOrNull { it.str("confirmDate")!! }
    return obj("agreementId" to privacy.str("agreementId"), "agreementName" to privacy.str("agreementName"), "contentType" to "url",
        "privacyUrl" to st.pageUrl("agreement/${privacy.str("agreementId")}"),
        "userUrl" to user?.let { st.pageUrl("agreement/${it.str("agreementId")}") },
        "confirmDate" to dayStart(parseDay(privacy.str("confirmDate")!!)))
}

private fun agreementById(id: String): JsonObject {
    val a = st.seed.arr("agreements").objs().firstOrNull { it.str("agreementId") == id } ?: throw ApiError(Codes.NOT_FOUND, "协议不存在")
    return obj("agreementId" to id, "agreementName" to a.str("agreementName"), "contentType" to "html", "content" to a.str("html"),
        "agreementUrl" to st.pageUrl("agreement/$id"), "confirmDate" to dayStart(parseDay(a.str("confirmDate")!!)))
}

/** Info of the logged-in employee (SignUserInfoData / UserData). */
fun empInfo(e: JsonObject): JsonObject =
    pick(e, "empId", "empName", "deptName", "postName", "empType", "workNo", "cardNo", "mobile", "email", "gender")
        .apply { addProperty("empPhoto", e.str("photo")?.let { st.fileUrl(it) }); addProperty("corpName", st.company(e.str("custCorpId"))?.str("custCorpName")) }

fun Router.accountRoutes() {
    post("token/app/verification", open = true) { r ->
        val mobile = r.need("mobile"); val ts = r.need("timestamp")
        if (!r.need("sign").equals(md5(ts + st.seed.str("smsSignSalt")), true)) throw ApiError(Codes.FAIL, "签名错误")
        if (Math.abs(nowSec() - (ts.toLongOrNull() ?: 0)) > 600) throw ApiError(Codes.FAIL, "请求已过期，请校准手机时间")
        sendSmsCode(mobile)
        Reply(null, "验证码已发送")
    }
    post("token/app/login", open = true) { r ->
        val mobile = r.need("mobile")
        checkSmsCode(mobile, r.need("code"))
        login(mobile)
    }
    // One-key login: the carrier token is either "mobile:<11 digits>" or a token listed in seed "carrierTokens".
    post("token/app/oneClickLogin", open = true) { r ->
        val token = r.need("token")
        val mobile = if (token.startsWith("mobile:")) token.removePrefix("mobile:") else st.seed.obj("carrierTokens")?.str(token)
        if (mobile == null || !Regex("1\\d{10}").matches(mobile)) throw ApiError(Codes.FAIL, "一键登录校验失败，请使用验证码登录")
        login(mobile)
    }
    post("token/app/third_part/login", open = true) { r ->
        val mobile = st.wxBindings[r.need("openId")] ?: throw ApiError(Codes.UNBOUND, "该微信未绑定手机号")
        login(mobile)
    }
    post("token/app/third_part/bind", open = true) { r ->
        val openId = r.need("openId"); val mobile = r.need("mobile")
        checkSmsCode(mobile, r.need("code"))
        st.wxBindings[openId] = mobile
        login(mobile)
    }
    post("token/choiceCompany") { r ->
        val corp = r.need("custCorpId")
        val s = r.session!!
        if (st.employees.none { it.str("mobile") == s.mobile && it.str("custCorpId") == corp }) throw ApiError(Codes.FAIL, "你不是该企业的员工")
        s.corpId = corp
        pick(st.company(corp)!!, "custCorpId", "custCorpName")
    }
    get("token/getCompanysByToken") { r -> companyEmps(r.session!!.mobile).map { pick(it, "custCorpId", "custCorpName") } }
    get("token/current/company") { r ->
        val e = r.emp
        obj("custCorpId" to e.str("custCorpId"), "custCorpName" to st.company(e.str("custCorpId"))?.str("custCorpName"),
            "empId" to e.str("empId"), "empName" to e.str("empName"))
    }
    get("token/version/newest") { r ->
        val platform = r.int("platform", 1)
        st.seed.arr("appVersions").objs().filter { it.int("platform") == platform }
            .maxByOrNull { v -> v.str("newVersion")!!.split(".").fold(0L) { a, p -> a * 1000 + p.toLong() } }
            ?.let { pick(it, "newVersion", "isForce", "versionDesc").apply { addProperty("apkUrl", it.str("apkUrl")) } }
            ?: throw ApiError(Codes.NOT_FOUND, "没有该平台的版本")
    }
    get("token/private/agreement", open = true) { pick(agreementOf(st.seed.str("agreementModule")!!), "privacyUrl", "userUrl") }
    get("api/v1/sysAgreement/detail", open = true) { r -> agreementOf(r.opt("module") ?: st.seed.str("agreementModule")!!) }
    get("api/v1/sysAgreement/getAgreementList", open = true) { r ->
        val module = r.opt("module") ?: st.seed.str("agreementModule")!!
        st.seed.arr("agreements").objs().filter { it.str("module") == module }.map { agreementById(it.str("agreementId")!!).apply { remove("content") } }
    }
    get("api/v1/sysAgreement/getById/{agreementId}", open = true) { r -> agreementById(r.path("agreementId")) }
    get("api/v1/sysAgreement/agree") { r ->
        val a = agreementOf(r.opt("module") ?: st.seed.str("agreementModule")!!)
        st.agreed[r.session!!.mobile] = a.str("agreementId")!!
        a.str("agreementId")
    }
    post("client/api/v1/custom/my/client_user_info/mobile/update") { r ->
        val mobile = r.need("mobile")
        checkSmsCode(mobile, r.need("code"))
        if (st.employees.any { it.str("mobile") == mobile }) throw ApiError(Codes.FAIL, "该手机号已被使用")
        val s = r.session!!
        st.employees.filter { it.str("mobile") == s.mobile }.forEach { it.addProperty("mobile", mobile) }
        st.sessions.replaceAll { _, v -> if (v.mobile == s.mobile) Session(mobile, v.corpId) else v }
        Reply(null, "手机号已修改")
    }
    get("client/api/v1/custom/zp/account/detail") { r ->
        val e = r.emp
        obj("accountId" to e.str("accountId"), "mobile" to e.str("mobile"), "realName" to e.str("empName"))
    }
    get("personal/center/emp_base_info") { r -> pick(r.emp, "empId", "empName", "mobile") }
    post("resign/getUserInfo") { r -> empInfo(r.emp) }
    get("ykb/getAuthInfo") { r ->
        val ykb = st.seed.obj("ykb")!!
        // value: the signed account of this employee for the expense app (md5 of key, mobile and secret)
        obj("appkey" to ykb.str("appkey"), "value" to md5(ykb.str("appkey") + r.emp.str("mobile") + ykb.str("secret")))
    }
}
