// Backend stand-in for tests and the start command: leave (休假). Durations are computed from the
// calendar and shift, a leave is stored IN_APPROVAL with an approval flow for the leader, the balance is
// reduced at once and given back when the leave is canceled or rejected.
package com.jalnero.assistant.server

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate
import kotlin.math.ceil

private val st get() = Backend.state

private fun leaveType(id: String?) = st.seed.arr("leaveTypes").objs().firstOrNull { it.str("leaveTypeId") == id }
    ?: throw ApiError(Codes.BAD_REQUEST, "请选择假期类型")

fun num(v: Double): String = BigDecimal.valueOf(v).stripTrailingZeros().toPlainString()
fun amount(v: Double, unit: String) = obj("value" to num(v), "unit" to unit)

private val ACTIVE = setOf("IN_APPROVAL", "PASS_APPROVAL")

/** [begin, end) of a leave in epoch seconds; a day-unit end of "AM" ends at noon, "PM" at midnight. */
private fun span(l: JsonObject): Pair<Long, Long> {
    val b = l.obj("beginTime")!!; val e = l.obj("endTime")!!
    val bt = b.str("time")!!.toLong(); val et = e.str("time")!!.toLong()
    val noon = st.seed.obj("signRule")!!.str("noon")!!
    return when (b.str("halfDayType")?.uppercase()) {
        null -> bt to et
        else -> (if (b.str("halfDayType").equals("PM", true)) at(dayOf(bt), noon) else dayStart(dayOf(bt))) to
                (if (e.str("halfDayType").equals("AM", true)) at(dayOf(et), noon) else dayStart(dayOf(et).plusDays(1)))
    }
}

/** Active leaves of [empId] that cover the moment [sec]. */
fun leavesCovering(empId: String, sec: Long) = st.leaves.filter { l ->
    l.str("empId") == empId && l.str("approvalStatus") in ACTIVE && span(l).let { sec >= it.first && sec < it.second }
}

/** Leaves of [empId] (not canceled) that touch the day [d]. */
fun leavesOnDay(empId: String, d: LocalDate) = st.leaves.filter { l ->
    l.str("empId") == empId && l.str("approvalStatus") != "CANCELED" && span(l).let { it.first < dayStart(d.plusDays(1)) && it.second > dayStart(d) }
}

fun leaveRecordDetails(l: JsonObject) = pick(l, "leaveRecordId", "beginTime", "endTime", "approvalStatus", "createTime").apply {
    addProperty("leaveTypeShortName", leaveType(l.str("leaveTypeId")).str("leaveTypeShortName"))
    add("leaveAmount", amount(l.dbl("amount")!!, l.str("unit")!!))
}

/** The per-day breakdown and total of a leave of [type] from [b] to [e] (LeaveTime objects). */
private fun calculate(type: JsonObject, b: JsonObject?, e: JsonObject?): Pair<List<JsonObject>, JsonObject> {
    if (b?.str("time") == null || e?.str("time") == null) throw ApiError(Codes.BAD_REQUEST, "请选择开始和结束时间")
    val byDay = b.str("halfDayType") != null
    val unit = if (byDay) "DAY" else "HOUR"
    val (from, to) = span(obj("beginTime" to b, "endTime" to e))
    if (to <= from) throw ApiError(Codes.FAIL, "结束时间必须晚于开始时间")
    val rule = st.seed.obj("signRule")!!
    val items = ArrayList<JsonObject>()
    var total = 0.0
    var d = dayOf(from)
    while (dayStart(d) < to) {
        val work = isWorkDay(d)
        val counted = work || type.bool("countRestDays")
        val v = when {
            !counted -> 0.0
            byDay -> 1.0 - (if (d == dayOf(from) && b.str("halfDayType").equals("PM", true)) 0.5 else 0.0) -
                    (if (d == dayOf(to - 1) && e.str("halfDayType").equals("AM", true)) 0.5 else 0.0)
            else -> {
                // working hours of the day inside [from, to), less the lunch break, rounded up to half hours
                fun overlap(a: Long, z: Long) = maxOf(0L, minOf(z, to) - maxOf(a, from))
                val sec = overlap(shiftBegin(d), shiftEnd(d)) - overlap(at(d, rule.str("noon")!!), at(d, rule.str("lunchEnd")!!))
                ceil(sec / 1800.0) / 2
            }
        }
        items.add(obj("date" to dayStart(d), "dayType" to if (work) "WORKDAY" else if (isHoliday(d)) "HOLIDAY" else "REST", "amount" to amount(v, unit)))
        total += v
        d = d.plusDays(1)
    }
    if (total <= 0) throw ApiError(Codes.FAIL, "所选时间内没有需要请假的工作时间")
    return items to amount(total, unit)
}

/** Validates a LeaveCreateRequest body and fills [l] (new or resubmitted) from it; takes the balance. */
private fun fillLeave(r: Req, l: JsonObject) {
    val type = leaveType(r.opt("leaveTypeId"))
    val b = r.body.obj("beginTime"); val e = r.body.obj("endTime")
    if (type.bool("reasonRequired") && r.opt("leaveReason") == null) throw ApiError(Codes.BAD_REQUEST, "请输入休假原因")
    if (type.bool("attachmentRequired") && r.opt("fileUrl") == null) throw ApiError(Codes.BAD_REQUEST, "请上传附件")
    val (_, total) = calculate(type, b, e)
    val candidate = obj("beginTime" to b, "endTime" to e)
    val (from, to) = span(candidate)
    if (st.leaves.any { it !== l && it.str("empId") == r.empId && it.str("approvalStatus") in ACTIVE && span(it).let { s -> s.first < to && s.second > from } })
        throw ApiError(Codes.FAIL, "该时间段已有请假")
    val value = total.dbl("value")!!
    val typeId = type.str("leaveTypeId")!!
    if (type.bool("limited")) {
        val left = st.balances[r.empId]?.get(typeId) ?: 0.0
        if (value > left) throw ApiError(Codes.FAIL, "${type.str("leaveTypeShortName")}余额不足，剩余${num(left)}${if (total.str("unit") == "DAY") "天" else "小时"}")
        st.balances[r.empId]!![typeId] = left - value
    }
    l.addProperty("empId", r.empId); l.addProperty("leaveTypeId", typeId); l.add("beginTime", b); l.add("endTime", e)
    l.addProperty("amount", value); l.addProperty("unit", total.str("unit"))
    for (k in listOf("leaveReason", "fileUrl", "remark")) l.addProperty(k, r.opt(k))
    l.addProperty("approvalStatus", "IN_APPROVAL"); l.addProperty("createTime", nowSec()); l.addProperty("urgeTimes", 0)
    l.addProperty("flowId", startFlow(r.emp, "LEAVE", "${r.emp.str("empName")}的${type.str("leaveTypeShortName")}申请(${num(value)}${if (total.str("unit") == "DAY") "天" else "小时"})", l.str("leaveRecordId")!!))
}

/** Ends a leave (canceled or rejected): the balance goes back. */
fun endLeave(l: JsonObject, status: String) {
    if (l.str("approvalStatus") == "IN_APPROVAL" || l.str("approvalStatus") == "PASS_APPROVAL") {
        val type = leaveType(l.str("leaveTypeId"))
        if (type.bool("limited")) st.balances[l.str("empId")]!!.merge(type.str("leaveTypeId")!!, l.dbl("amount")!!, Double::plus)
    }
    l.addProperty("approvalStatus", status)
}

/** The attachments of the leave a LEAVE flow is about, as links on its approval page. */
fun leaveFileLinks(flow: JsonObject): String {
    if (flow.str("funcType") != "LEAVE") return ""
    val files = st.leaves.firstOrNull { it.str("leaveRecordId") == flow.str("refId") }?.str("fileUrl")?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
    return if (files.isEmpty()) "" else "<p>附件：" + files.joinToString(" ") { "<a href=\"$it\">${it.substringAfterLast('/')}</a>" } + "</p>"
}

private fun myLeave(r: Req) = st.leaves.firstOrNull { it.str("leaveRecordId") == r.path("leaveRecordId") && it.str("empId") == r.empId }
    ?: throw ApiError(Codes.NOT_FOUND, "请假记录不存在")

fun Router.leaveRoutes() {
    get("leaves/balances-and-rules") { r ->
        st.seed.arr("leaveTypes").objs().map { t ->
            pick(t, "leaveTypeId", "leaveTypeShortName", "typeDesc", "themeColor", "reasonRequired", "attachmentRequired").apply {
                addProperty("unlimited", !t.bool("limited"))
                if (t.bool("limited")) add("balance", amount(st.balances[r.empId]?.get(t.str("leaveTypeId")) ?: 0.0, t.str("unit")!!))
            }
        }
    }
    // The records filter puts "全部" in place of the first entry, so the list starts with that entry.
    get("leaves/mine/leave-types") {
        listOf(obj("id" to "", "text" to "全部")) + st.seed.arr("leaveTypes").objs().map { obj("id" to it.str("leaveTypeId"), "text" to it.str("leaveTypeShortName")) }
    }
    post("leaves/actions/calculate-leave-details") { r ->
        val range = r.body.obj("range") ?: throw ApiError(Codes.BAD_REQUEST, "缺少参数range")
        val (items, total) = calculate(leaveType(r.opt("leaveTypeId")), range.obj("start"), range.obj("end"))
        obj("total" to total, "items" to items)
    }
    post("leaves/records") { r ->
        val l = obj("leaveRecordId" to st.nextId("L"))
        fillLeave(r, l)
        st.leaves.add(l)
        l.str("leaveRecordId")
    }
    post("leaves/{leaveRecordId}/actions/resubmit") { r ->
        val l = myLeave(r)
        if (l.str("approvalStatus") in ACTIVE) throw ApiError(Codes.FAIL, "该申请仍在审批中")
        fillLeave(r, l)
        true
    }
    put("leaves/{leaveRecordId}/actions/cancel") { r ->
        val l = myLeave(r)
        if (l.str("approvalStatus") != "IN_APPROVAL") throw ApiError(Codes.FAIL, "只能撤销审批中的申请")
        endLeave(l, "CANCELED")
        l.addProperty("cancelReason", r.opt("reason"))
        st.flows.firstOrNull { it.str("id") == l.str("flowId") }?.addProperty("status", "cancel")
        true
    }
    put("leaves/{leaveRecordId}/actions/urge-to-approve") { r ->
        val l = myLeave(r)
        if (l.str("approvalStatus") != "IN_APPROVAL") throw ApiError(Codes.FAIL, "该申请不在审批中")
        if (nowSec() - (l.str("lastUrgeTime")?.toLong() ?: 0) < 600) throw ApiError(Codes.FAIL, "已催办，请10分钟后再试")
        l.addProperty("urgeTimes", l.int("urgeTimes")!! + 1); l.addProperty("lastUrgeTime", nowSec())
        val flow = st.flows.first { it.str("id") == l.str("flowId") }
        st.employeeById(flow.str("approver"))?.let { a ->
            st.smsSent.add(obj("mobile" to a.str("mobile"), "text" to "${r.emp.str("empName")}催您审批：${flow.str("title")}", "time" to nowSec()))
        }
        true
    }
    post("leaves/mine/records") { r ->
        val crit = r.body.arr("filterCriteria").objs()
        val types = crit.mapNotNull { it.str("leaveTypeId") }; val states = crit.mapNotNull { it.str("approvalStatus") }
        val list = st.leaves.filter { it.str("empId") == r.empId && (types.isEmpty() || it.str("leaveTypeId") in types) && (states.isEmpty() || it.str("approvalStatus") in states) }
            .sortedByDescending { it.str("createTime")!!.toLong() }.map { leaveRecordDetails(it) }
        page(list, r.int("pageIndex", 1), 10)
    }
    get("leaves/{leaveRecordId}") { r ->
        val l = myLeave(r)
        val type = leaveType(l.str("leaveTypeId"))
        pick(l, "leaveRecordId", "approvalStatus", "beginTime", "endTime", "empId", "fileUrl", "leaveReason", "leaveTypeId").apply {
            addProperty("url", st.pageUrl("flow/${l.str("flowId")}")); add("total", amount(l.dbl("amount")!!, l.str("unit")!!))
            addProperty("empName", r.emp.str("empName")); addProperty("leaveTypeName", type.str("leaveTypeName"))
        }
    }
}
