// Backend stand-in for tests and the start command: office services. Meeting rooms are locked for a
// short time, then booked or freed; visitor invites are stored and listed by date with day counts; pass
// and lift codes and the face photo follow the employee's building permissions.
package com.jalnero.assistant.server

import com.google.gson.JsonObject
import java.time.LocalDate

private val st get() = Backend.state
private val meeting: JsonObject get() = st.seed.obj("meeting")!!

private fun text(sec: Long) = fmt(sec, "yyyy-MM-dd HH:mm:ss")
private fun rooms() = st.seed.arr("buildings").objs().flatMap { b -> b.arr("rooms").objs().map { it to b } }
private fun room(id: String?) = rooms().firstOrNull { it.first.str("roomId") == id } ?: throw ApiError(Codes.NOT_FOUND, "会议室不存在")

/** Orders that hold a room: booked ones, and locks younger than the lock time. */
private fun holding(o: JsonObject) = o.str("status") == "BOOKED" ||
        (o.str("status") == "LOCKED" && nowSec() - o.str("lockTime")!!.toLong() < meeting.int("lockMinutes")!! * 60)

private fun myLock(empId: String) = st.orders.firstOrNull { it.str("empId") == empId && it.str("status") == "LOCKED" && holding(it) }

private fun myOrder(r: Req, status: String) = st.orders.firstOrNull { it.str("orderId") == r.need("orderId") && it.str("empId") == r.empId && it.str("status") == status }
    ?: throw ApiError(Codes.NOT_FOUND, "预约不存在或已失效")

/** "yyyy/MM/dd HH:mm-HH:mm", as RoomAdapter parses the start before the first "-". */
private fun meetingTime(o: JsonObject) = "${fmt(o.str("startTime")!!.toLong(), "yyyy/MM/dd HH:mm")}-${fmt(o.str("endTime")!!.toLong(), "HH:mm")}"

/** A day as the app sends it: "yyyy-MM-dd", or "yyyy/M/d" from its calendars. */
private fun appDay(s: String): LocalDate = s.trim().split('/', '-').let { LocalDate.of(it[0].toInt(), it[1].toInt(), it[2].take(2).trim().toInt()) }

/** Orders the employee organises or attends, with orderType "1" (mine) or "2" (invited). */
private fun meetingsOf(e: JsonObject) = st.orders.filter { it.str("status") == "BOOKED" }.mapNotNull { o ->
    when {
        o.str("empId") == e.str("empId") -> o to "1"
        o.arr("participants").objs().any { it.str("participantPhone") == e.str("mobile") } -> o to "2"
        else -> null
    }
}

/** Adds participants (ParticipantInfo) to an order, numbering them; each gets an SMS. */
private fun addParticipants(o: JsonObject, list: List<JsonObject>) {
    val have = o.arr("participants")
    list.filter { p -> have.objs().none { it.str("participantPhone") == p.str("participantPhone") } }.forEach { p ->
        val copy = p.deepCopy().apply { addProperty("participantId", st.nextId("").toInt()); addProperty("arrived", 0) }
        have.add(copy)
        st.smsSent.add(obj("mobile" to p.str("participantPhone"), "text" to "邀请您参加会议：${o.str("meetingTheme")}，时间${meetingTime(o)}", "time" to nowSec()))
    }
    o.add("participants", have)
}

private fun staff(e: JsonObject) = obj("customerId" to e.str("customerId"), "name" to e.str("empName"), "phone" to e.str("mobile"), "countryCode" to "86",
    "avatar" to e.str("photo")?.let { st.fileUrl(it) }, "position" to e.str("postName"), "memberType" to 1)

private fun accessBuildings(e: JsonObject) = st.seed.arr("accessBuildings").objs().filter { it.str("buildingId") in e.arr("accessBuildings").strs() }

private fun floor(e: JsonObject, floorId: String?) = accessBuildings(e).flatMap { b -> b.arr("fkList").objs().map { it to b } }
    .firstOrNull { it.first.str("floorId") == floorId }

/** A QR payload signed with the seed's secret so a gate could check it. */
private fun qr(kind: String, vararg parts: String): String {
    val body = (listOf(kind) + parts + nowSec().toString()).joinToString(":")
    return body + ":" + md5(body + st.seed.str("qrSecret")).take(8)
}

private fun inviteRow(i: JsonObject, type: Int): JsonObject {
    val f = st.seed.arr("accessBuildings").objs().flatMap { b -> b.arr("fkList").objs().map { it to b } }.firstOrNull { it.first.str("floorId") == i.str("floorId") }
    val host = st.employeeById(i.str("empId"))
    return obj("inviteId" to i.int("inviteId"), "type" to type, "startTime" to i.str("visitStartTime"), "h5Id" to i.str("h5Id"),
        "name" to if (type == 1) i.arr("visitors").objs().joinToString("、") { it.str("visitorName")!! } else host?.str("empName"),
        "companyName" to if (type == 1) i.str("visitorCompany") else st.company(host?.str("custCorpId"))?.str("custCorpName"),
        "buildingName" to f?.second?.str("buildingName"), "floorName" to f?.first?.str("floorname"), "projectName" to f?.second?.str("projectName"))
}

/** Invites the employee sent (type 1) or is copied on (type 2), live ones only. */
private fun invitesOf(e: JsonObject) = st.invites.filter { !it.bool("deleted") }.mapNotNull { i ->
    when {
        i.str("empId") == e.str("empId") -> i to 1
        e.str("customerId") in i.arr("copyList").strs() -> i to 2
        else -> null
    }
}

private fun myInvite(r: Req, id: String) = st.invites.firstOrNull { it.str("inviteId") == id && it.str("empId") == r.empId && !it.bool("deleted") }
    ?: throw ApiError(Codes.NOT_FOUND, "邀约不存在")

fun Router.officeRoutes() {
    post("api-user/meeting/building/list") { r ->
        if (!r.emp.bool("meetingRoom")) throw ApiError(Codes.FORBIDDEN, "无操作权限")
        st.seed.arr("buildings").objs().filter { it.str("custCorpId") == r.emp.str("custCorpId") }.map { pick(it, "buildingId", "buildingName", "custCorpId") }
    }
    get("api-user/meeting-room/list/app") { r ->
        val b = st.seed.arr("buildings").objs().firstOrNull { it.str("buildingId") == r.need("buildingId") } ?: throw ApiError(Codes.NOT_FOUND, "楼宇不存在")
        val day = appDay(r.need("date"))
        b.arr("rooms").objs().map { room ->
            val taken = st.orders.filter { it.str("roomId") == room.str("roomId") && holding(it) && dayOf(it.str("startTime")!!.toLong()) == day }
                .sortedBy { it.str("startTime")!!.toLong() }.map { obj("startTime" to text(it.str("startTime")!!.toLong()), "endTime" to text(it.str("endTime")!!.toLong())) }
            obj("roomId" to room.int("roomId"), "roomName" to room.str("roomName"), "address" to room.str("address"), "roomPic" to room.str("pic")?.let { st.fileUrl(it) },
                "facilityList" to room.arr("facilities").strs().map { obj("facilityName" to it) }, "timeInfoList" to taken)
        }
    }
    get("api-user/meeting-order/date-list") { r ->
        val month = appDay(r.need("date")).toString().take(7)
        meetingsOf(r.emp).map { fmt(it.first.str("startTime")!!.toLong(), "yyyy-MM-dd") }.filter { it.startsWith(month) }.distinct().sorted()
    }
    get("api-user/meeting-order/lock") { r ->
        val o = myLock(r.empId) ?: return@get null
        obj("orderId" to o.str("orderId"), "roomName" to room(o.str("roomId")).first.str("roomName"), "meetingTime" to meetingTime(o))
    }
    post("api-user/meeting-order/lock") { r ->
        val roomId = r.need("roomId").toDouble().toInt().toString(); room(roomId)
        val start = parseTime(r.need("startTime")); val end = parseTime(r.need("endTime"))
        if (end <= start) throw ApiError(Codes.FAIL, "结束时间必须晚于开始时间")
        if (end <= nowSec()) throw ApiError(Codes.FAIL, "不能预约已过去的时间")
        if (myLock(r.empId) != null) throw ApiError(Codes.FAIL, "你有未完成的预约，请先完成或取消")
        if (st.orders.any { it.str("roomId") == roomId && holding(it) && it.str("startTime")!!.toLong() < end && it.str("endTime")!!.toLong() > start })
            throw ApiError(Codes.FAIL, "该时段已被预约")
        val o = obj("orderId" to st.nextId("O"), "empId" to r.empId, "roomId" to roomId, "startTime" to start, "endTime" to end, "status" to "LOCKED", "lockTime" to nowSec())
        st.orders.add(o)
        obj("orderId" to o.str("orderId"))
    }
    get("api-user/meeting-order/unlock") { r -> myOrder(r, "LOCKED").addProperty("status", "UNLOCKED"); Reply(null, "已释放") }
    post("api-user/meeting-order") { r ->
        val o = myOrder(r, "LOCKED")
        if (!holding(o)) throw ApiError(Codes.FAIL, "锁定已超时，请重新选择时段")
        o.addProperty("meetingTheme", r.need("meetingTheme")); o.addProperty("status", "BOOKED")
        addParticipants(o, r.body.arr("participantInfoList").objs())
        Reply(o.str("orderId"), "预约成功")
    }
    post("api-user/meeting-order/participant") { r ->
        val o = myOrder(r, "BOOKED")
        addParticipants(o, r.body.arr("participantInfoList").objs())
        obj("orderId" to o.str("orderId"), "participantInfoList" to o.arr("participants"))
    }
    // "deleteMeetingRoom": GET on the order path cancels the booking.
    get("api-user/meeting-order") { r ->
        val o = myOrder(r, "BOOKED")
        if (o.str("endTime")!!.toLong() < nowSec()) throw ApiError(Codes.FAIL, "会议已结束")
        o.addProperty("status", "CANCELED")
        Reply(null, "已取消预约")
    }
    get("api-user/meeting-order/app") { r ->
        val day = appDay(r.need("date")); val now = nowSec()
        meetingsOf(r.emp).filter { dayOf(it.first.str("startTime")!!.toLong()) == day }.sortedBy { it.first.str("startTime")!!.toLong() }.map { (o, type) ->
            val s = o.str("startTime")!!.toLong(); val e = o.str("endTime")!!.toLong()
            obj("orderId" to o.str("orderId"), "orderType" to type, "meetingStatus" to if (now < s) 1 else if (now < e) 2 else 3,
                "meetingTheme" to o.str("meetingTheme"), "meetingTime" to meetingTime(o), "roomName" to room(o.str("roomId")).first.str("roomName"),
                "participantInfoList" to o.arr("participants"))
        }
    }
    get("api-user/meeting-order/app/qr") { r ->
        val o = meetingsOf(r.emp).firstOrNull { it.first.str("orderId") == r.need("orderId") }?.first ?: throw ApiError(Codes.NOT_FOUND, "会议不存在")
        Reply(qr("MEETING", o.str("orderId")!!, r.empId), "ok")
    }
    get("api-user/meeting-order/detail") { r ->
        val o = meetingsOf(r.emp).firstOrNull { it.first.str("orderId") == r.need("orderId") }?.first ?: throw ApiError(Codes.NOT_FOUND, "会议不存在")
        obj("orderId" to o.str("orderId"), "roomName" to room(o.str("roomId")).first.str("roomName"), "meetingTheme" to o.str("meetingTheme"),
            "meetingTime" to meetingTime(o), "participantInfoList" to o.arr("participants"))
    }
    get("api-user/meeting/participant/list") { r ->
        val word = r.opt("fuzzyWord") ?: ""
        st.orders.filter { it.str("empId") == r.empId }.flatMap { it.arr("participants").objs() }.distinctBy { it.str("participantPhone") }
            .filter { it.str("participantName")!!.contains(word) || it.str("participantPhone")!!.contains(word) }
            .map { pick(it, "participantId", "participantName", "participantPhone", "position") }
    }
    post("api-user/intelligenceClient/staff") { r ->
        val name = r.opt("customerName") ?: ""
        val list = st.employees.filter { it.str("custCorpId") == r.emp.str("custCorpId") && it.str("customerId") != null && it.str("empName")!!.contains(name) }.map { staff(it) }
        page(list, r.int("page", 1), r.int("pageSize", 10))
    }
    // ---- visitors ----
    get("api-user/intelligencevistor/invite/purpose") { st.seed.arr("visitPurposes") }
    get("api-user/intelligenceClient/getBuildingPermission") { r -> accessBuildings(r.emp) }
    post("api-user/intelligencevistor/invite/launch") { r ->
        val f = floor(r.emp, r.need("floorId")) ?: throw ApiError(Codes.FAIL, "没有该楼层的权限")
        if (f.second.str("buildingId") != r.need("buildingId")) throw ApiError(Codes.BAD_REQUEST, "楼层不在该楼宇")
        val purpose = r.need("invitePurpose")
        if (st.seed.arr("visitPurposes").objs().none { it.str("id") == purpose || it.str("value") == purpose }) throw ApiError(Codes.BAD_REQUEST, "访问目的错误")
        val visitors = r.body.arr("visitors").objs()
        if (visitors.isEmpty()) throw ApiError(Codes.BAD_REQUEST, "请添加访客")
        visitors.forEach { if (it.str("visitorName").isNullOrBlank() || !Regex("\\d{6,15}").matches(it.str("visitorPhone") ?: "")) throw ApiError(Codes.BAD_REQUEST, "访客姓名或手机号不正确") }
        val start = parseTime(r.need("visitStartTime"))
        if (start < nowSec() - 3600) throw ApiError(Codes.FAIL, "来访时间不能早于现在")
        val id = st.invites.maxOfOrNull { it.int("inviteId")!! }?.plus(1) ?: 1
        val inv = obj("inviteId" to id, "h5Id" to md5("invite$id${st.seed.str("qrSecret")}").take(12), "empId" to r.empId, "buildingId" to r.need("buildingId"),
            "floorId" to r.need("floorId"), "invitePurpose" to purpose, "inviteType" to r.int("inviteType", 1), "projectId" to r.opt("projectId"),
            "sendType" to r.int("sendType", 1), "visitStartTime" to text(start), "visitsCount" to r.opt("visitsCount"), "createTime" to nowSec(),
            "visitors" to visitors.map { pick(it, "areaCode", "visitorName", "visitorPhone").apply { addProperty("inviteStatus", 1) } },
            "copyList" to r.body.arr("copyList"), "msgTimes" to 1)
        st.invites.add(inv)
        visitors.forEach { st.smsSent.add(obj("mobile" to it.str("visitorPhone"), "text" to "${r.emp.str("empName")}邀请您于${text(start)}来访，邀约码${inv.str("h5Id")}", "time" to nowSec())) }
        obj("inviteId" to id, "inviteH5Id" to inv.str("h5Id"))
    }
    get("api-user/intelligencevistor/inviteAndVisitList") { r ->
        val day = appDay(r.need("date"))
        invitesOf(r.emp).filter { LocalDate.parse(it.first.str("visitStartTime")!!.take(10)) == day }.sortedBy { it.first.str("visitStartTime") }.map { inviteRow(it.first, it.second) }
    }
    get("api-user/intelligencevistor/inviteAndVisitCount") { r ->
        val month = appDay(r.need("date")).toString().take(7)
        invitesOf(r.emp).map { it.first.str("visitStartTime")!!.take(10) }.filter { it.startsWith(month) }.groupingBy { it }.eachCount().toSortedMap()
            .map { obj("day" to it.key, "count" to it.value) }
    }
    get("api-user/intelligencevistor/visitor/qrCode/{inviteH5Id}") { r ->
        val inv = invitesOf(r.emp).firstOrNull { it.first.str("h5Id") == r.path("inviteH5Id") }?.first ?: throw ApiError(Codes.NOT_FOUND, "邀约不存在")
        Reply(qr("VISIT", inv.str("h5Id")!!), "ok")
    }
    get("api-user/intelligencevistor/invite/sendMsgAgain") { r ->
        val inv = myInvite(r, r.need("inviteId"))
        if (parseTime(inv.str("visitStartTime")!!) + 86400 < nowSec()) throw ApiError(Codes.FAIL, "邀约已过期")
        inv.addProperty("msgTimes", inv.int("msgTimes")!! + 1)
        inv.arr("visitors").objs().forEach { st.smsSent.add(obj("mobile" to it.str("visitorPhone"), "text" to "${r.emp.str("empName")}邀请您于${inv.str("visitStartTime")}来访", "time" to nowSec())) }
        Reply(null, "短信已重新发送")
    }
    get("api-user/intelligencevistor/invite/detail") { r ->
        val inv = invitesOf(r.emp).firstOrNull { it.first.str("inviteId") == r.need("inviteId") }?.first ?: throw ApiError(Codes.NOT_FOUND, "邀约不存在")
        val row = inviteRow(inv, 1)
        listOf(obj("inviteId" to inv.int("inviteId"), "invitePurpose" to (st.seed.arr("visitPurposes").objs().firstOrNull { it.str("id") == inv.str("invitePurpose") }?.str("value") ?: inv.str("invitePurpose")),
            "visitStartTime" to inv.str("visitStartTime"), "buildingName" to row.str("buildingName"), "floorName" to row.str("floorName"),
            "staffs" to inv.arr("visitors"),
            "copyList" to inv.arr("copyList").strs().mapNotNull { c -> st.employees.firstOrNull { it.str("customerId") == c } }
                .map { obj("areaCode" to "86", "customerId" to it.str("customerId"), "name" to it.str("empName"), "phone" to it.str("mobile")) }))
    }
    delete("api-user/intelligencevistor/invite/{visitorId}") { r -> myInvite(r, r.path("visitorId")).addProperty("deleted", true); Reply(null, "已删除") }
    post("api-user/intelligencevistor/visitorlist") { r ->
        val name = r.opt("customerName") ?: ""
        val list = st.invites.filter { it.str("empId") == r.empId }.flatMap { it.arr("visitors").objs() }.distinctBy { it.str("visitorPhone") }
            .filter { it.str("visitorName")!!.contains(name) }.map { pick(it, "visitorName", "visitorPhone", "areaCode") }
        page(list, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
    // ---- pass codes and face ----
    post("api-user/intelligence/v2/passQRs") { r ->
        accessBuildings(r.emp).flatMap { b ->
            b.arr("fkList").objs().map { obj("floorId" to it.int("floorId"), "floorName" to it.str("floorname"), "buildingName" to b.str("buildingName"),
                "projectName" to b.str("projectName"), "custCorpId" to it.str("custCorpId")) }
        }
    }
    get("api-user/intelligence/v2/liftQR") { r ->
        floor(r.emp, r.need("floorId")) ?: throw ApiError(Codes.FAIL, "没有该楼层的权限")
        Reply(qr("LIFT", r.empId, r.need("floorId")), "ok")
    }
    get("api-user/intelligence/getCustomerInfo") { r -> staff(r.emp).apply { addProperty("faceUrl", st.faces[r.empId]); addProperty("hasFace", st.faces.containsKey(r.empId)) } }
    get("api-user/intelligence/customerFace") { r -> Reply(st.faces[r.empId], if (st.faces.containsKey(r.empId)) "ok" else "未录入人脸") }
    get("api-user/intelligence/uploadFace") { r ->
        val url = r.need("faceUrl")
        val id = url.substringAfter("${st.baseUrl}files/", "")
        if (st.files[id]?.owner != r.empId) throw ApiError(Codes.FAIL, "请先上传人脸照片")
        st.faces[r.empId] = url
        Reply(url, "人脸录入成功")
    }
    delete("api-user/intelligence/deleteFace") { r -> st.faces.remove(r.empId) ?: throw ApiError(Codes.FAIL, "未录入人脸"); Reply(null, "已删除") }
}
