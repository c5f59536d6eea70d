// Backend stand-in for tests and the start command: referral recruiting (内推). Posts are filtered and
// paged from the seed, recommendations are stored and listed in the records, and rewards follow from a
// candidate's stage reaching the post's reward rule.
package com.jalnero.assistant.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

private val st get() = Backend.state

private fun posts(entityId: String?) = st.seed.arr("posts").objs().filter { entityId == null || it.str("entityId") == entityId }
private fun post(id: String?) = posts(null).firstOrNull { it.str("postId") == id } ?: throw ApiError(Codes.NOT_FOUND, "岗位不存在")
private fun config(entityId: String?) = st.seed.arr("referralConfigs").objs().firstOrNull { it.str("entityId") == entityId }
    ?: throw ApiError(Codes.NOT_FOUND, "内推未开通")

private fun ruleOf(p: JsonObject) = p.obj("reward") ?: JsonObject()

/** A post as PostRecord, with its forward / browse counts. */
private fun postRecord(p: JsonObject) = pick(p, "postId", "postName", "salaryMin", "salaryMax", "salaryRangeName", "nums", "ageMin", "ageMax",
    "conditionExperienceName", "conditionEducationName", "postTagText", "postTagAdd", "isUrgent").apply {
    val rule = ruleOf(p)
    addProperty("refRewardRuleId", "RR-${p.str("postId")}"); add("rewardUnit", rule.get("rewardUnit")); add("rewardVal", rule.get("rewardVal"))
    addProperty("updateTime", dayStart(parseDay(p.str("updateTime")!!)) * 1000)
    val c = st.postCounts[p.str("postId")] ?: intArrayOf(0, 0)
    addProperty("forwardNums", c[0]); addProperty("browseNums", c[1])
}

/** Rewards earned by the employee's recommendations: the candidate reached the post's reward stage. */
private fun rewards(empId: String) = st.recommends.filter { it.str("empId") == empId }.mapNotNull { rec ->
    val p = post(rec.str("postId")); val rule = ruleOf(p)
    if (rec.int("status") == 7 || rec.int("status")!! < rule.int("processSignStatus")!!) null
    else obj("postName" to p.str("postName"), "accountName" to rec.str("accountName"), "status" to rec.int("status"),
        "rewardVal" to rule.dbl("rewardVal"), "rewardUnit" to rule.int("rewardUnit"), "granted" to rec.bool("granted"),
        "rewardTime" to rec.str("stageTime")?.toLong(), "grantTime" to (rec.str("grantTime")?.toLong() ?: 0L), "zpNtRewardRuleDetail" to rule)
}

fun Router.referralRoutes() {
    post("api/v1/nt/config/preview") { r ->
        val c = config(r.need("entityId"))
        obj("listBgPicUrl" to st.fileUrl(c.str("listBgPic")!!), "detailBgPicUrl" to st.fileUrl(c.str("detailBgPic")!!))
    }
    post("zp/post/all") { r ->
        val c = config(r.need("entityId"))
        obj("entityName" to c.str("entityName"), "logoUrl" to st.fileUrl(c.str("logo")!!), "nums" to posts(c.str("entityId")).size)
    }
    post("zp/post/page") { r ->
        val cities = r.body.arr("cityNameList").strs(); val types = r.body.arr("postTypeList").strs(); val name = r.opt("postName") ?: ""
        val list = posts(r.need("entityId")).filter { p ->
            (cities.isEmpty() || p.str("cityName") in cities) && (types.isEmpty() || p.str("postType") in types) && p.str("postName")!!.contains(name)
        }.sortedWith(compareByDescending<JsonObject> { it.int("isUrgent") }.thenByDescending { it.str("updateTime") }).map { postRecord(it) }
        page(list, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
    post("zp/nt/v2/selectPostName") { r ->
        val names = st.seed.obj("dicts")!!.arr("post_type").objs()
        posts(r.need("entityId")).mapNotNull { it.str("postType") }.distinct()
            .map { t -> obj("postType" to t, "dictName" to (names.firstOrNull { it.str("dictId") == t }?.str("dictName") ?: t)) }
    }
    post("zp/nt/v2/selectCityName") { r -> posts(r.need("entityId")).mapNotNull { it.str("cityName") }.distinct() }
    post("zp/post/detail") { r ->
        val p = post(r.need("postId"))
        postRecord(p).apply {
            add("showCompanyName", config(p.str("entityId")).get("entityName")); add("jobContent", p.get("jobContent"))
            add("zpNtRewardRuleVO", ruleOf(p).deepCopy().apply { add("ruleDetailList", jsonList(listOf(ruleOf(p)))) })
        }
    }
    post("zp/update/forwardBrowseNums") { r ->
        val p = post(r.need("postId"))
        val c = st.postCounts.getOrPut(p.str("postId")!!) { intArrayOf(0, 0) }
        if (r.int("isForward", 0) == 1) c[0]++
        if (r.int("isBrowse", 0) == 1) c[1]++
        Reply(null, "成功")
    }
    // The mini-program code of a share: a PNG generated from the path and scene, stored and served.
    post("zp/share/wxcode") { r ->
        val path = r.need("path"); val scene = r.need("scene")
        val sc = runCatching { JsonParser.parseString(scene).asJsonObject }.getOrNull() ?: throw ApiError(Codes.BAD_REQUEST, "scene格式错误")
        sc.str("postId")?.let { post(it) }
        // The returned image is a plain 64x64 PNG filled with one colour, taken from six hex
        // digits of the MD5 of path plus scene, so the same share always gets the same colour. It
        // carries no pattern a scanner could read, unlike a real WeChat mini-program code, which
        // can be scanned to open the page.
        st.storeFile("wxcode-${md5(path + scene).take(8)}.png", "image/png", png(md5(path + scene).take(6)), r.empId)
    }
    post("zp/tj/sign") { r ->
        val p = post(r.need("postId")); val mobile = r.need("mobile"); val name = r.need("username")
        if (!Regex("1\\d{10}").matches(mobile)) throw ApiError(Codes.BAD_REQUEST, "请输入正确的手机号码")
        val url = r.need("url")
        if (!st.files.containsKey(url.substringAfter("${st.baseUrl}files/", ""))) throw ApiError(Codes.BAD_REQUEST, "请上传签名")
        if (st.recommends.any { it.str("postId") == p.str("postId") && it.str("mobile") == mobile }) throw ApiError(Codes.FAIL, "该候选人已被推荐过此岗位")
        st.recommends.add(obj("signId" to st.nextId("TJ"), "empId" to r.empId, "postId" to p.str("postId"), "accountName" to name, "realName" to name,
            "mobile" to mobile, "signUrl" to url, "status" to 1, "createTime" to nowSec(), "stageTime" to nowSec(), "tjAccountId" to r.opt("tjAccountId"),
            "history" to listOf(obj("beforeStatus" to 0, "afterStatus" to 1, "createTime" to nowSec() * 1000))))
        Reply(null, "推荐成功")
    }
    post("zp/nt/recordList") { r ->
        val list = st.recommends.filter { it.str("empId") == r.empId }.sortedByDescending { it.str("createTime")!!.toLong() }.map { rec ->
            pick(rec, "signId", "accountName", "status", "sex", "age", "lastEduCert", "createTime").apply {
                addProperty("postName", post(rec.str("postId")).str("postName"))
                add("ruleData", ruleOf(post(rec.str("postId"))).deepCopy().apply { add("ruleDetailList", jsonList(listOf(ruleOf(post(rec.str("postId")))))) })
            }
        }
        page(list, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
    post("pc/my/recommend/record/detail") { r ->
        val rec = st.recommends.firstOrNull { it.str("signId") == r.need("signId") && it.str("empId") == r.empId } ?: throw ApiError(Codes.NOT_FOUND, "推荐记录不存在")
        pick(rec, "accountName", "realName", "mobile").apply {
            addProperty("postName", post(rec.str("postId")).str("postName")); add("resumeUrl", rec.get("signUrl")); add("operationRecords", rec.arr("history"))
        }
    }
    post("zp/nt/empRefRewardData") { r ->
        val all = rewards(r.empId)
        obj("rewardIntegral" to all.filter { it.int("rewardUnit") == 1 }.sumOf { it.dbl("rewardVal")!! },
            "rewardAmount" to all.filter { it.int("rewardUnit") == 2 }.sumOf { it.dbl("rewardVal")!! })
    }
    // recordStatus 2: to be issued, 4: issued.
    post("zp/nt/rewardList") { r ->
        val issued = r.int("recordStatus", 2) == 4
        page(rewards(r.empId).filter { it.bool("granted") == issued }, r.int("pageIndex", 1), r.int("pageSize", 10))
    }
}
