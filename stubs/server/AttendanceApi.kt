// Backend stand-in for tests and the start command: attendance (打卡). Punches are checked against the
// employee's offices (GPS distance or Wi-Fi BSSID), their exception type is computed from the shift
// times, and the day status / month statistic / repair reminder are computed from the stored punches,
// repairs and leaves.
package com.jalnero.assistant.server

import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private val st get() = Backend.state
private val rule: JsonObject get() = st.seed.obj("signRule")!!
private val WEEK = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

/** Work day: listed make-up days work, listed holidays rest, otherwise Monday to Friday. */
fun isWorkDay(d: LocalDate): Boolean {
    val cal = st.seed.obj("calendar")!!
    if (d.toString() in cal.arr("workdays").strs()) return true
    if (d.toString() in cal.arr("holidays").strs()) return false
    return d.dayOfWeek != DayOfWeek.SATURDAY && d.dayOfWeek != DayOfWeek.SUNDAY
}

fun isHoliday(d: LocalDate) = d.toString() in st.seed.obj("calendar")!!.arr("holidays").strs()

fun shiftBegin(d: LocalDate) = at(d, rule.str("shiftBegin")!!)
fun shiftEnd(d: LocalDate) = at(d, rule.str("shiftEnd")!!)

/** The exception a punch of [type] at [time] on [d] has: LATE after the shift begin, EARLY before its end. */
private fun exceptionOf(type: String, time: Long, d: LocalDate): String? = when {
    !isWorkDay(d) -> null
    type == "CHECK_IN" && time > shiftBegin(d) -> "LATE"
    type == "CHECK_OUT" && time < shiftEnd(d) -> "EARLY"
    else -> null
}

private fun punchesOf(empId: String, d: LocalDate, type: String) =
    st.punches.filter { it.str("empId") == empId && it.str("dayTime")!!.toLong() == dayStart(d) && it.str("signType") == type }

/** The day's check-in is the first one, the check-out the last one. */
private fun checkIn(empId: String, d: LocalDate) = punchesOf(empId, d, "CHECK_IN").minByOrNull { it.str("time")!!.toLong() }
private fun checkOut(empId: String, d: LocalDate) = punchesOf(empId, d, "CHECK_OUT").maxByOrNull { it.str("time")!!.toLong() }

/** Attendance counts from the day of the employee's first punch; earlier days have no status. */
private fun attendanceStart(empId: String): LocalDate? =
    st.punches.filter { it.str("empId") == empId }.minOfOrNull { it.str("dayTime")!!.toLong() }?.let { dayOf(it) }

private fun repairOf(empId: String, d: LocalDate, type: String) = st.repairs.lastOrNull {
    it.str("empId") == empId && it.str("dayTime")!!.toLong() == dayStart(d) && it.str("signType") == type && it.str("status") != "FAIL_APPROVAL"
}

private fun window(d: LocalDate, k: String) = at(d, rule.str(k)!!)

fun signRuleText(d: LocalDate) = obj("ruleName" to rule.str("ruleName"),
    "checkInRangeBeginTime" to window(d, "checkInFrom"), "checkInRangeEndTime" to window(d, "checkInTo"),
    "checkOutRangeBeginTime" to window(d, "checkOutFrom"), "checkOutRangeEndTime" to window(d, "checkOutTo"))

private fun signShift(d: LocalDate) = if (!isWorkDay(d)) null else obj("shiftBeginTime" to shiftBegin(d), "shiftEndTime" to shiftEnd(d),
    "shiftBeginText" to rule.str("shiftBegin"), "shiftEndText" to rule.str("shiftEnd"))

/** One side (check-in or check-out) of the day's exception: its type or null. */
private fun sideException(empId: String, d: LocalDate, type: String, now: Long): String? {
    if (!isWorkDay(d)) return null
    val start = attendanceStart(empId) ?: return null
    if (d.isBefore(start)) return null
    val shiftTime = if (type == "CHECK_IN") shiftBegin(d) else shiftEnd(d) - 1
    if (leavesCovering(empId, shiftTime).isNotEmpty()) return null
    val p = if (type == "CHECK_IN") checkIn(empId, d) else checkOut(empId, d)
    if (p != null) return p.str("exceptionType")
    val closed = now > window(d, if (type == "CHECK_IN") "checkInTo" else "checkOutTo")
    return if (closed || (type == "CHECK_IN" && checkOut(empId, d) != null)) "LACK" else null
}

/** SignStatus of [empId] on [d] as seen at [now]. */
fun signStatus(empId: String, d: LocalDate, now: Long): JsonObject {
    val s = JsonObject()
    var exception = false; var repaired = false
    for ((side, type) in listOf("checkIn" to "CHECK_IN", "checkOut" to "CHECK_OUT")) {
        val p = if (type == "CHECK_IN") checkIn(empId, d) else checkOut(empId, d)
        val shiftTime = if (type == "CHECK_IN") shiftBegin(d) else shiftEnd(d) - 1
        val leave = isWorkDay(d) && leavesCovering(empId, shiftTime).isNotEmpty()
        val ex = sideException(empId, d, type, now)
        val rep = if (ex != null) repairOf(empId, d, type) else null
        val up = side.replaceFirstChar { it.uppercase() }
        s.addProperty("is${up}Done", p != null)
        s.addProperty("isLeaveFor$up", leave)
        p?.let {
            s.add("${side}Time", it.get("time")); s.add("${side}SignId", it.get("signId"))
            s.add("${side}OfficeName", it.get("officeName")); s.add("${side}SignWay", it.get("signWay"))
        }
        s.addProperty("is${up}AutoSign", p?.bool("isAutoSign") ?: false)
        s.addProperty("is${up}Exception", ex != null)
        s.addProperty("${side}ExceptionType", ex)
        s.addProperty("is${up}ExceptionHasRepair", rep != null)
        s.addProperty("is${up}ExceptionRepaired", rep?.str("status") == "PASS_APPROVAL")
        s.addProperty("${side}ExceptionRepairType", if (rep != null) "REPAIR" else if (leave) "LEAVE" else null)
        if (ex != null) { if (rep?.str("status") == "PASS_APPROVAL") repaired = true else exception = true }
    }
    val ci = checkIn(empId, d); val co = checkOut(empId, d)
    s.addProperty("status", when { exception -> "EXCEPTION"; repaired -> "REPAIRED"; ci != null || co != null -> "NORMAL"; else -> null })
    if (ci != null && co != null) {
        val min = (co.str("time")!!.toLong() - ci.str("time")!!.toLong()) / 60
        s.addProperty("durationText", "工作时长${min / 60}小时${min % 60}分钟")
    }
    return s
}

private fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6371000.0; val dLat = Math.toRadians(lat2 - lat1); val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * r * atan2(sqrt(a), sqrt(1 - a))
}

fun officesOf(emp: JsonObject): List<JsonObject> {
    val ids = emp.arr("offices").strs()
    return st.seed.arr("offices").objs().filter { it.str("officeId") in ids }
}

/**
 * Finds the office of the punch among the employee's offices that allow its way: GPS within gpsRange of the sent
 * position (and named by officeName / placeName when given), Wi-Fi by the sent BSSID (or SSID when no BSSID).
 */
private fun checkPlace(emp: JsonObject, r: Req, macKey: String): JsonObject {
    val way = r.need("signWay").uppercase()
    val offices = officesOf(emp).filter { it.str("clockInType")!!.uppercase().contains(way) }
    if (way == "GPS") {
        val lat = r.opt("lat")?.toDoubleOrNull(); val lng = r.opt("lng")?.toDoubleOrNull()
        if (lat == null || lng == null) throw ApiError(Codes.BAD_REQUEST, "缺少定位")
        val name = r.opt("officeName") ?: r.opt("placeName")
        return offices.filter { name == null || it.str("officeName") == name }
            .firstOrNull { haversine(lat, lng, it.dbl("lat")!!, it.dbl("lng")!!) <= it.int("gpsRange")!! } ?: throw ApiError(Codes.FAIL, "不在考勤范围内")
    }
    val mac = r.opt(macKey); val ssid = r.opt("wifiSsid")
    return offices.firstOrNull { if (mac != null) mac.equals(it.str("wifiBssid"), true) else ssid != null && ssid == it.str("wifiSsid") }
        ?: throw ApiError(Codes.FAIL, "未连接考勤Wi-Fi")
}

private fun result(p: JsonObject, update: Boolean) = obj("signTime" to p.str("time")!!.toLong(), "signType" to p.str("signType"),
    "exceptionType" to p.str("exceptionType"), "isException" to (p.str("exceptionType") != null),
    "isAutoSign" to p.bool("isAutoSign"), "position" to update)

private fun setting(empId: String) = st.signSettings.getOrPut(empId) {
    obj("checkInAutoSwitch" to "OFF", "checkOutAutoSwitch" to "OFF", "repairRemindSwitch" to "ON", "frequentDeviceType" to "", "frequentDeviceNo" to "")
}

fun Router.attendanceRoutes() {
    get("sign/getEmpRefOfficeAddress") { r -> officesOf(r.emp).map { pick(it, "officeName", "clockInType", "lat", "lng", "gpsRange", "wifiSsid", "wifiBssid") } }
    get("sign/home") { r ->
        val now = nowSec()
        val d = dayOf(r.opt("currentTime")?.toLongOrNull() ?: now)
        obj("dayTime" to dayStart(d), "dayTimeText" to fmt(dayStart(d), "MM-dd"), "weekText" to WEEK[d.dayOfWeek.value - 1],
            "dayType" to if (isWorkDay(d)) "WORK_DAY" else "REST_DAY", "shiftBeginText" to rule.str("shiftBegin"), "shiftEndText" to rule.str("shiftEnd"),
            "signShift" to signShift(d), "signRule" to signRuleText(d), "signStatus" to signStatus(r.empId, d, now))
    }
    post("sign/create/check") { r ->
        val type = r.need("signType").uppercase()
        val time = r.need("time").toLong()
        val now = nowSec()
        // the phone's clock off by more than the allowed bias is TIME_BIAS; else the punch's own exception
        val ex = if (Math.abs(time - now) > rule.int("timeBiasSeconds")!!) "TIME_BIAS" else exceptionOf(type, now, dayOf(now))
        obj("isException" to (ex != null), "exceptionType" to ex)
    }
    post("sign/create") { r ->
        val emp = r.emp; val empId = r.empId
        val type = r.need("signType").uppercase()
        if (type != "CHECK_IN" && type != "CHECK_OUT") throw ApiError(Codes.BAD_REQUEST, "signType错误")
        val office = checkPlace(emp, r, "wifiBssid")
        val now = nowSec(); val d = dayOf(now)
        val winKey = if (type == "CHECK_IN") "checkIn" else "checkOut"
        if (now < window(d, "${winKey}From") || now > window(d, "${winKey}To")) throw ApiError(Codes.FAIL, "不在打卡时间范围内")
        if (type == "CHECK_IN" && checkIn(empId, d) != null) throw ApiError(Codes.FAIL, "今天已打上班卡，可更新打卡")
        if (type == "CHECK_IN" && checkOut(empId, d) != null) throw ApiError(Codes.FAIL, "今天已打下班卡")
        if (type == "CHECK_OUT" && checkOut(empId, d) != null) throw ApiError(Codes.FAIL, "今天已打下班卡，可更新打卡")
        val p = obj("signId" to st.nextId("S"), "empId" to empId, "dayTime" to dayStart(d), "signType" to type, "time" to now,
            "officeName" to office.str("officeName"), "signWay" to r.need("signWay").uppercase(), "isAutoSign" to (r.opt("isAutoSign") == "true"),
            "exceptionType" to exceptionOf(type, now, d), "lat" to r.opt("lat"), "lng" to r.opt("lng"),
            "wifiSsid" to r.opt("wifiSsid"), "wifiBssid" to r.opt("wifiBssid"), "androidId" to r.opt("androidId"))
        st.punches.add(p)
        setting(empId).addProperty("checkLastTime", now)
        result(p, false)
    }
    post("sign/update") { r ->
        val p = st.punches.firstOrNull { it.str("signId") == r.need("signId") && it.str("empId") == r.empId }
            ?: throw ApiError(Codes.NOT_FOUND, "打卡记录不存在")
        val office = checkPlace(r.emp, r, "wifiMac")
        val now = nowSec(); val d = dayOf(now)
        if (dayOf(p.str("dayTime")!!.toLong()) != d) throw ApiError(Codes.FAIL, "只能更新当天的打卡")
        p.addProperty("time", now); p.addProperty("officeName", office.str("officeName")); p.addProperty("signWay", r.need("signWay").uppercase())
        p.addProperty("exceptionType", exceptionOf(p.str("signType")!!, now, d))
        result(p, true)
    }
    get("sign/statistic") { r ->
        val now = nowSec(); val empId = r.empId
        val first = dayOf(r.need("monthTime").toLong()).withDayOfMonth(1)
        val last = minOf(first.plusMonths(1).minusDays(1), dayOf(now))
        val days = JsonObject(); val leaves = JsonObject()
        var attendance = 0; var late = 0; var early = 0; var lack = 0
        var d = first
        while (!d.isAfter(last)) {
            val status = signStatus(empId, d, now)
            days.add(dayStart(d).toString(), obj("dayType" to if (isWorkDay(d)) "WORK_DAY" else "REST_DAY",
                "signRule" to signRuleText(d), "signShift" to signShift(d), "signStatus" to status))
            if (status.bool("isCheckInDone") || status.bool("isCheckOutDone")) attendance++
            for (side in listOf("checkIn", "checkOut")) when (status.str("${side}ExceptionType")) {
                "LATE" -> late++; "EARLY" -> early++; "LACK" -> lack++
            }
            leavesOnDay(empId, d).takeIf { it.isNotEmpty() }?.let { leaves.add(dayStart(d).toString(), jsonList(it.map { l -> leaveRecordDetails(l) })) }
            d = d.plusDays(1)
        }
        obj("attendanceDays" to attendance, "lateTimes" to late, "earlyTimes" to early, "lackTimes" to lack, "daySignInfos" to days, "leaveDetails" to leaves)
    }
    get("sign/rule") { r ->
        obj("timeRule" to obj("shiftBeginText" to rule.str("shiftBegin"), "shiftEndText" to rule.str("shiftEnd")),
            "locationRules" to officesOf(r.emp).map { pick(it, "officeName", "clockInType", "wifiSsid") },
            "overtimeRule" to rule.obj("overtimeRule"),
            "repairRule" to obj("repairTimeLimit" to "异常发生后${rule.int("repairDays")}天内", "repairExceptionTypeLimit" to "迟到、早退、缺卡",
                "monthRepairTimesLimit" to "每月${rule.int("monthRepairTimes")}次"),
            "leaveRule" to obj("description" to rule.str("leaveDescription")))
    }
    get("sign/setting/query") { r -> setting(r.empId) }
    post("sign/setting/create") { r ->
        val s = setting(r.empId)
        r.opt("autoCheckInFlag")?.let { s.addProperty("checkInAutoSwitch", it.uppercase()) }
        r.opt("autoCheckOutFlag")?.let { s.addProperty("checkOutAutoSwitch", it.uppercase()) }
        r.opt("repairIsOpen")?.let { s.addProperty("repairRemindSwitch", it.uppercase()) }
        r.opt("deviceId")?.let { s.addProperty("frequentDeviceNo", it) }
        r.opt("deviceModel")?.let { s.addProperty("frequentDeviceType", it) }
        true
    }
    post("sign/detail") { r ->
        val d = dayOf(r.need("dayTime").toLong()); val type = r.need("signType").uppercase()
        val p = r.opt("signId")?.let { id -> st.punches.firstOrNull { it.str("signId") == id && it.str("empId") == r.empId } }
            ?: (if (type == "CHECK_IN") checkIn(r.empId, d) else checkOut(r.empId, d))
        obj("signId" to p?.str("signId"), "dayTime" to dayStart(d), "signType" to type,
            "shouldSignTime" to if (type == "CHECK_IN") shiftBegin(d) else shiftEnd(d), "signTime" to p?.str("time")?.toLong(),
            "exceptionType" to sideException(r.empId, d, type, nowSec()))
    }
    post("sign/repair/submit") { r ->
        val empId = r.empId; val d = dayOf(r.need("dayTime").toLong()); val type = r.need("signType").uppercase()
        val ex = sideException(empId, d, type, nowSec()) ?: throw ApiError(Codes.FAIL, "该次打卡没有异常")
        if (repairOf(empId, d, type) != null) throw ApiError(Codes.FAIL, "已提交过补卡申请")
        if (dayOf(nowSec()).toEpochDay() - d.toEpochDay() > rule.int("repairDays")!!) throw ApiError(Codes.FAIL, "已超过补卡时限")
        val used = st.repairs.count { it.str("empId") == empId && dayOf(it.str("dayTime")!!.toLong()).withDayOfMonth(1) == d.withDayOfMonth(1) && it.str("status") != "FAIL_APPROVAL" }
        if (used >= rule.int("monthRepairTimes")!!) throw ApiError(Codes.FAIL, "本月补卡次数已用完")
        val rep = obj("repairId" to st.nextId("RP"), "empId" to empId, "dayTime" to dayStart(d), "signType" to type, "exceptionType" to ex,
            "signId" to r.opt("signId"), "reason" to r.opt("reason"), "fileUrl" to r.opt("fileUrl"), "status" to "IN_APPROVAL")
        st.repairs.add(rep)
        rep.addProperty("flowId", startFlow(r.emp, "SIGN_REPAIR", "${r.emp.str("empName")}的补卡申请(${d} ${if (type == "CHECK_IN") "上班" else "下班"})", rep.str("repairId")!!))
        true
    }
    get("sign/repair/detail/{signRepairId}") { r ->
        val rep = st.repairs.firstOrNull { it.str("repairId") == r.path("signRepairId") && it.str("empId") == r.empId }
            ?: throw ApiError(Codes.NOT_FOUND, "补卡申请不存在")
        st.pageUrl("flow/${rep.str("flowId")}")
    }
    get("sign/repair/remind") { r ->
        val empId = r.empId; val now = nowSec(); val today = dayOf(now)
        if (setting(empId).str("repairRemindSwitch") != "ON") return@get obj("hasExceptionForRepair" to false)
        val monthStart = today.withDayOfMonth(1)
        var late = 0; var early = 0; var lack = 0; var latest: JsonObject? = null
        // the month's counts; the latest exception still open to repair may lie in the month before
        var d = minOf(monthStart, today.minusDays(rule.int("repairDays")!!.toLong()))
        while (d.isBefore(today)) {
            for (type in listOf("CHECK_IN", "CHECK_OUT")) {
                val ex = sideException(empId, d, type, now) ?: continue
                if (!d.isBefore(monthStart)) when (ex) { "LATE" -> late++; "EARLY" -> early++; "LACK" -> lack++ }
                if (repairOf(empId, d, type) == null && today.toEpochDay() - d.toEpochDay() <= rule.int("repairDays")!!)
                    latest = obj("dayTime" to dayStart(d), "signType" to type, "exceptionType" to ex,
                        "shiftTime" to if (type == "CHECK_IN") shiftBegin(d) else shiftEnd(d))
            }
            d = d.plusDays(1)
        }
        (latest ?: JsonObject()).apply {
            addProperty("hasExceptionForRepair", latest != null)
            addProperty("monthLateSignTimes", late); addProperty("monthEarlySignTimes", early); addProperty("monthLackSignTimes", lack)
        }
    }
}
