// Backend stand-in for tests and the start command: daily reports (日报). A report is saved (status "1",
// still editable) or submitted (status "2") to a leader, one per employee, date and form; details, lists,
// project pages and the leader's sub-report summaries are computed from the stored reports.
package com.jalnero.assistant.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

private val st get() = Backend.state

private fun company(r: Req) = r.emp.str("custCorpId")
private fun projects(r: Req) = st.seed.arr("projects").objs().filter { it.str("custCorpId") == company(r) }

/** The filters of FilterParams/ProjectParams: {fieldName, operator ("lk" contains, else equals), value}; an empty value matches all. */
private fun matches(p: JsonObject, filters: List<JsonObject>) = filters.all { f ->
    val v = f.str("value"); val have = p.str(f.str("fieldName") ?: "") ?: ""
    v.isNullOrEmpty() || if (f.str("operator") == "lk") have.contains(v) else have == v
}

/** Submitted reports for [date] sent to the current employee. */
private fun received(r: Req, date: String) = st.dailies.filter { it.str("reportingEmpId") == r.empId && it.str("status") == "2" && it.str("dailyDate") == date }

private fun saveDaily(r: Req, submit: Boolean): Reply {
    val date = r.need("dailyDate"); val form = r.need("formType")
    val work = r.need("workDetailJson")
    if (runCatching { JsonParser.parseString(work).isJsonObject }.getOrDefault(false) != true) throw ApiError(Codes.BAD_REQUEST, "workDetailJson格式错误")
    val to = r.opt("reportingEmpId")
    if (submit && to == null) throw ApiError(Codes.BAD_REQUEST, "请选择汇报对象")
    if (to != null && st.employeeById(to)?.bool("isLeader") != true) throw ApiError(Codes.FAIL, "汇报对象不存在")
    val d = r.opt("dailyInfoId")?.let { id -> st.dailies.firstOrNull { it.str("dailyInfoId") == id && it.str("empId") == r.empId } ?: throw ApiError(Codes.NOT_FOUND, "日报不存在") }
        ?: st.dailies.firstOrNull { it.str("empId") == r.empId && it.str("dailyDate") == date && it.str("formType") == form }
        ?: obj("dailyInfoId" to st.nextId("D"), "empId" to r.empId, "createTime" to nowSec()).also { st.dailies.add(it) }
    if (d.str("status") == "2") throw ApiError(Codes.FAIL, "该日报已提交，不能再修改")
    d.addProperty("dailyDate", date); d.addProperty("formType", form); d.addProperty("workDetailJson", work)
    d.addProperty("reportingEmpId", to); d.add("project", r.body.arr("project")); d.addProperty("updateTime", nowSec())
    d.addProperty("status", if (submit) "2" else "1")
    return Reply(d.str("dailyInfoId"), if (submit) "提交成功" else "保存成功")
}

fun Router.dailyRoutes() {
    get("daily/getLoginJobLevel") { r -> obj("dyTemplateCode" to r.emp.str("dyTemplateCode")) }
    post("daily/empPage") { r ->
        val leaders = st.employees.filter { it.bool("isLeader") && it.str("custCorpId") == company(r) && it.str("empId") != r.empId }
        page(leaders.map { pick(it, "empId", "empName") }, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
    post("daily/save") { r -> saveDaily(r, false) }
    post("daily/submit") { r -> saveDaily(r, true) }
    get("daily/detail/{dailyInfoId}") { r ->
        val d = st.dailies.firstOrNull { it.str("dailyInfoId") == r.path("dailyInfoId") && (it.str("empId") == r.empId || it.str("reportingEmpId") == r.empId) }
            ?: throw ApiError(Codes.NOT_FOUND, "日报不存在")
        d.deepCopy().apply {
            addProperty("empName", st.employeeById(d.str("empId"))?.str("empName"))
            addProperty("reportingEmpName", st.employeeById(d.str("reportingEmpId"))?.str("empName"))
        }
    }
    // Reports the employee wrote or received, newest first.
    post("daily/pageTrans") { r ->
        val list = st.dailies.filter { it.str("empId") == r.empId || (it.str("reportingEmpId") == r.empId && it.str("status") == "2") }
            .sortedByDescending { it.str("dailyDate") }.map { pick(it, "dailyInfoId", "dailyDate", "status").apply { addProperty("empName", st.employeeById(it.str("empId"))?.str("empName")) } }
        page(list, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
    post("daily/proList") { r ->
        val f = r.body.arr("filterList").objs()
        page(projects(r).filter { matches(it, f) }.map { pick(it, "projectId", "projectName", "businessType") }, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
    post("daily/pageProjectDetails") { r ->
        val d = st.dailies.firstOrNull { it.str("dailyInfoId") == r.need("dailyInfoId") } ?: throw ApiError(Codes.NOT_FOUND, "日报不存在")
        val f = r.body.arr("filterList").objs()
        page(d.arr("project").objs().filter { matches(it, f) }, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
    post("daily/getAllReports") { r ->
        val out = JsonObject()
        val reports = received(r, r.need("dailyDate"))
        r.body.arr("proIds").strs().forEach { pid ->
            out.add(pid, jsonList(reports.flatMap { d -> d.arr("project").objs().filter { it.str("projectId") == pid }.map { p -> p.deepCopy().apply { addProperty("empName", st.employeeById(d.str("empId"))?.str("empName")) } } }))
        }
        out
    }
    post("daily/getReportNums") { r ->
        val reports = received(r, r.need("dailyDate"))
        JsonObject().apply { r.body.arr("proIds").strs().forEach { pid -> addProperty(pid, reports.count { d -> d.arr("project").objs().any { it.str("projectId") == pid } }) } }
    }
    post("daily/getSubReports") { r ->
        val date = r.need("dailyDate"); val pid = r.need("projectId")
        received(r, date).flatMap { d ->
            d.arr("project").objs().filter { it.str("projectId") == pid }.map { p -> p.deepCopy().apply { addProperty("empName", st.employeeById(d.str("empId"))?.str("empName")); addProperty("dailyDate", date) } }
        }
    }
    // The projects of the employee's last submitted report before the date, by project id.
    post("daily/getLastSubmitProjectDetails") { r ->
        val date = r.need("dailyDate")
        val last = st.dailies.filter { it.str("empId") == r.empId && it.str("status") == "2" && it.str("dailyDate")!! < date }.maxByOrNull { it.str("dailyDate")!! }
        JsonObject().apply { last?.arr("project")?.objs()?.forEach { add(it.str("projectId"), it) } }
    }
}
