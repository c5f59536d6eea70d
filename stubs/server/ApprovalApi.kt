// Backend stand-in for tests and the start command: approval flows (审批中心). Leaves, sign repairs and
// resignations start a flow for the applicant's leader; the lists, counts and filters are computed from
// the flows. The approval itself happens on the flow's web page (msg_url), as in the app's WebView:
// GET pages/flow/{id}?action=pass|reject decides it (or call decideFlow from a test).
package com.jalnero.assistant.server

import com.google.gson.JsonObject

private val st get() = Backend.state

/** Starts a flow of [funcType] for [emp]'s leader about record [refId]; returns the flow id. */
fun startFlow(emp: JsonObject, funcType: String, title: String, refId: String): String {
    val id = st.nextId("WF")
    st.flows.add(obj("id" to id, "funcType" to funcType, "title" to title, "startUser" to emp.str("empId"),
        "approver" to (emp.str("leaderId") ?: emp.str("empId")), "status" to "ing", "createTime" to nowSec(), "refId" to refId))
    return id
}

/** Passes or rejects a pending flow and applies the outcome to the record it is about. */
fun decideFlow(flowId: String, pass: Boolean, remark: String? = null) = synchronized(Backend) {
    val f = st.flows.firstOrNull { it.str("id") == flowId } ?: throw ApiError(Codes.NOT_FOUND, "流程不存在")
    if (f.str("status") != "ing") throw ApiError(Codes.FAIL, "该流程已处理")
    f.addProperty("status", if (pass) "yes" else "no"); f.addProperty("handleTime", nowSec()); f.addProperty("remark", remark)
    val ref = f.str("refId")
    when (f.str("funcType")) {
        "LEAVE" -> st.leaves.firstOrNull { it.str("leaveRecordId") == ref }?.let { if (pass) it.addProperty("approvalStatus", "PASS_APPROVAL") else endLeave(it, "FAIL_APPROVAL") }
        "SIGN_REPAIR" -> st.repairs.firstOrNull { it.str("repairId") == ref }?.addProperty("status", if (pass) "PASS_APPROVAL" else "FAIL_APPROVAL")
        "RESIGN" -> st.resigns.firstOrNull { it.str("empResignId") == ref }?.let {
            it.addProperty("checkStatus", if (pass) 120 else 99); it.addProperty("status", if (pass) 2 else 0)
            it.addProperty("approvalTime", nowSec()); it.addProperty("checkRemark", remark ?: if (pass) "同意" else "不同意")
        }
    }
    f
}

private fun funcName(type: String?) = st.seed.arr("flowTypes").objs().firstOrNull { it.str("func_type") == type }

/** A flow as a TodoRecord / ProcessRecord / InitialRecord (create_time in epoch millis, as the app's own entries). */
private fun record(f: JsonObject) = obj("msg_url" to st.pageUrl("flow/${f.str("id")}"), "title" to f.str("title"),
    "func_type" to f.str("funcType"), "func_name" to funcName(f.str("funcType"))?.str("func_name"),
    "start_user" to f.str("startUser"), "user_name" to st.employeeById(f.str("startUser"))?.str("empName"),
    "status" to f.str("status"), "create_time" to f.str("createTime")!!.toLong() * 1000)

private fun todo(empId: String) = st.flows.filter { it.str("approver") == empId && it.str("status") == "ing" }
private fun handled(empId: String) = st.flows.filter { it.str("approver") == empId && (it.str("status") == "yes" || it.str("status") == "no") }
private fun started(empId: String) = st.flows.filter { it.str("startUser") == empId }

private fun List<JsonObject>.pageOf(r: Req, sizeKey: String, type: String?, status: String?, user: String?) =
    filter { (type == null || it.str("funcType") == type) && (status == null || it.str("status") == status) && (user == null || it.str("startUser") == user) }
        .sortedByDescending { it.str("createTime")!!.toLong() }.map { record(it) }.let { page(it, r.int("page", 1), r.int(sizeKey, 10)) }

fun Router.approvalRoutes() {
    post("flow/run/countByStatus") { r -> obj("pend" to todo(r.empId).size, "process" to handled(r.empId).size, "initiaed" to started(r.empId).size) }
    post("flow/run/todo/page") { r -> todo(r.empId).pageOf(r, "page_size", r.opt("func_type"), null, r.opt("start_user")) }
    post("flow/run/ownerTask/page") { r -> handled(r.empId).pageOf(r, "pageSize", r.opt("funcType"), r.opt("status"), null) }
    post("flow/run/userTask/page") { r -> started(r.empId).pageOf(r, "pageSize", r.opt("funcType"), r.opt("status"), null) }
    get("flow/run/getDistinctFuncType") { r ->
        (todo(r.empId) + handled(r.empId) + started(r.empId)).mapNotNull { it.str("funcType") }.distinct().mapNotNull { funcName(it) }
    }
    post("flow/run/todo/startUser") { r ->
        todo(r.empId).groupBy { it.str("startUser") }.map { (user, fs) ->
            obj("start_user" to user, "user_name" to st.employeeById(user)?.str("empName"), "create_time" to fs.maxOf { it.str("createTime")!!.toLong() } * 1000)
        }
    }
    get("pages/flow/{id}", open = true) { r ->
        val id = r.path("id")
        r.opt("action")?.let { decideFlow(id, it == "pass", r.opt("remark")) }
        val f = st.flows.firstOrNull { it.str("id") == id } ?: throw ApiError(Codes.NOT_FOUND, "流程不存在")
        val state = mapOf("ing" to "审批中", "yes" to "审批通过", "no" to "审批不通过", "cancel" to "已撤销")[f.str("status")]
        html(f.str("title")!!, "<p>申请人：${st.employeeById(f.str("startUser"))?.str("empName")}</p><p>审批人：${st.employeeById(f.str("approver"))?.str("empName")}</p>" +
            "<p>状态：$state</p>" + leaveFileLinks(f) + (if (f.str("status") == "ing") "<p><a href=\"?action=pass\">同意</a> <a href=\"?action=reject\">驳回</a></p>" else ""))
    }
}

/** A small UTF-8 HTML page. */
fun html(title: String, body: String) = Raw("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3>$body</body></html>"
    .toByteArray(Charsets.UTF_8), "text/html; charset=utf-8")
