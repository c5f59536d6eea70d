// Backend stand-in for tests and the start command: information and shared services: dictionaries,
// company policies with read marks, file upload (stored and served back under files/), agreement pages.
package com.jalnero.assistant.server

import com.google.gson.JsonObject

private val st get() = Backend.state

private val TYPES = mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "gif" to "image/gif", "webp" to "image/webp", "pdf" to "application/pdf")

/** The parts of a multipart/form-data body: (field name, file name, content type, bytes). */
fun multipart(bytes: ByteArray, contentType: String?): List<Triple<String, String?, Pair<String?, ByteArray>>> {
    val text = String(bytes, Charsets.ISO_8859_1)
    val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
        ?: text.substringBefore("\r\n").removePrefix("--").takeIf { text.startsWith("--") } ?: return emptyList()
    return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n"); if (head == part) return@mapNotNull null
        val body = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)?.let { String(it.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8) }
        val type = Regex("(?i)content-type:\\s*([^\\r\\n;]+)").find(head)?.groupValues?.get(1)
        Triple(name, file, type to body.toByteArray(Charsets.ISO_8859_1))
    }
}

/** A dictionary node as DictData / WorkTypeData: {dictId, dictName, pid, child[...]}. */
private fun dictNode(n: JsonObject, pid: String?): JsonObject = pick(n, "dictId", "dictName").apply {
    if (pid != null) addProperty("pid", pid)
    add("child", jsonList(n.arr("children").objs().map { dictNode(it, n.str("dictId")) }))
}

private fun policiesOf(r: Req) = st.seed.arr("policies").objs().filter { it.str("custCorpId") == r.emp.str("custCorpId") }

fun Router.infoRoutes() {
    get("dict/dict/all") { r -> st.seed.obj("dicts")!!.arr(r.need("dictTypeCode")).objs().map { pick(it, "dictId", "dictName") } }
    get("dict-parameter/{typeCode}") { r ->
        st.seed.obj("dictTrees")!!.arr(r.path("typeCode")).objs().map { dictNode(it, null) }
    }
    get("api/v1/policy/notice/list/{policyType}") { r ->
        val type = r.path("policyType")
        policiesOf(r).filter { type == "all" || it.str("policyType") == type }.sortedByDescending { it.str("date") }.map { p ->
            obj("recordId" to p.str("recordId"), "policyName" to p.str("policyName"), "policyFrom" to p.str("from")?.let { st.fileUrl(it) },
                "createTime" to dayStart(parseDay(p.str("date")!!)) * 1000, "policyHtml" to p.str("html"), "policyPic" to p.str("pic")?.let { st.fileUrl(it) },
                "attachmentFileUrl" to p.str("attachment")?.let { st.fileUrl(it) }, "isRead" to ("${r.empId}/${p.str("recordId")}" in st.policyReads))
        }
    }
    get("api/v1/policy/notice/updateRead/{recordId}") { r ->
        val p = policiesOf(r).firstOrNull { it.str("recordId") == r.path("recordId") } ?: throw ApiError(Codes.NOT_FOUND, "政策不存在")
        st.policyReads.add("${r.empId}/${p.str("recordId")}")
        Reply(null, "ok")
    }
    post("common/file/uploadFile") { r ->
        val part = multipart(r.bytes, r.contentType).firstOrNull { it.first == "file" } ?: throw ApiError(Codes.BAD_REQUEST, "缺少文件file")
        val name = part.second ?: "file"; val data = part.third.second
        if (data.isEmpty()) throw ApiError(Codes.BAD_REQUEST, "文件为空")
        if (data.size > 10 shl 20) throw ApiError(Codes.FAIL, "文件不能超过10M")
        val type = TYPES[name.substringAfterLast('.', "").lowercase()] ?: part.third.first?.takeUnless { it.startsWith("multipart") } ?: "application/octet-stream"
        Reply(st.storeFile(name, type, data, r.empId), "上传成功")
    }
    get("files/{id}", open = true) { r -> st.files[r.path("id")]?.let { Raw(it.bytes, it.type) } ?: Raw("not found".toByteArray(), "text/plain", 404) }
    get("pages/agreement/{id}", open = true) { r ->
        val a = st.seed.arr("agreements").objs().firstOrNull { it.str("agreementId") == r.path("id") } ?: throw ApiError(Codes.NOT_FOUND, "协议不存在")
        html(a.str("agreementName")!!, a.str("html")!!)
    }
}
