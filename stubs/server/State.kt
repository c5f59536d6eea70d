// Backend stand-in for tests and the start command: the in-memory state, seeded from seed.json, plus the
// small helpers (JSON access, times, paging, stored files) the handlers share.
package com.jalnero.assistant.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

class Session(val mobile: String, var corpId: String? = null)

/** A stored file: uploads, the policy attachment, generated images. */
class StoredFile(val name: String, val type: String, val bytes: ByteArray, val owner: String?)

class State(val seed: JsonObject, val baseUrl: String) {
    val random = SecureRandom()
    private var seq = 1000

    /** A new id with [prefix], unique in this state. */
    fun nextId(prefix: String) = "$prefix${++seq}"

    // account
    val smsCodes = HashMap<String, Pair<String, Long>>()        // mobile -> (code, issued epoch s)
    val sessions = HashMap<String, Session>()                     // token -> session
    val wxBindings = HashMap<String, String>()                    // WeChat open id -> mobile
    val agreed = HashMap<String, String>()                        // mobile -> agreement id agreed
    val employees: List<JsonObject> = seed.arr("employees").objs()

    // records the app creates
    val files = LinkedHashMap<String, StoredFile>()               // file id -> bytes, served under files/
    val punches = ArrayList<JsonObject>()
    val signSettings = HashMap<String, JsonObject>()             // empId -> setting
    val repairs = ArrayList<JsonObject>()
    val leaves = ArrayList<JsonObject>()
    val balances = HashMap<String, HashMap<String, Double>>()   // empId -> leaveTypeId -> left
    val flows: MutableList<JsonObject> = seed.arr("flows").objs().toMutableList()
    val dailies: MutableList<JsonObject> = seed.arr("dailies").objs().toMutableList()
    val resigns: MutableList<JsonObject> = seed.arr("resigns").objs().toMutableList()
    val orders: MutableList<JsonObject> = seed.arr("meetingOrders").objs().toMutableList()
    val invites: MutableList<JsonObject> = seed.arr("invites").objs().toMutableList()
    val recommends: MutableList<JsonObject> = seed.arr("recommends").objs().toMutableList()
    val postCounts = HashMap<String, IntArray>()                 // postId -> (forward, browse)
    val policyReads = HashSet<String>()                          // "empId/recordId"
    val faces = HashMap<String, String>()                        // empId -> face url
    val contractSigned = HashSet<String>()                       // empContractId signed
    val smsSent = ArrayList<JsonObject>()                        // every SMS the server "sent" (login, invites, contracts)

    init {
        seed.obj("wechatBindings")?.entrySet()?.forEach { wxBindings[it.key] = it.value.asString }
        employees.forEach { e ->
            balances[e.str("empId")!!] = HashMap<String, Double>().apply {
                e.obj("leaveBalances")?.entrySet()?.forEach { put(it.key, it.value.asDouble) }
            }
        }
        // seeded files (policy attachment, contracts, certificates, photos) are generated here: a PDF showing the text, or a PNG of the colour
        seed.obj("generatedFiles")?.entrySet()?.forEach { (id, v) ->
            files[id] = if (id.endsWith(".pdf")) StoredFile(id, "application/pdf", minimalPdf(v.asString), null)
            else StoredFile(id, "image/png", png(v.asString), null)
        }
    }

    fun employeeById(empId: String?) = employees.firstOrNull { it.str("empId") == empId }

    /** The employee of the session's selected company, else its first employee record. */
    fun employeeOf(s: Session): JsonObject {
        val mine = employees.filter { it.str("mobile") == s.mobile }
        return mine.firstOrNull { it.str("custCorpId") == s.corpId } ?: mine.firstOrNull()
            ?: throw ApiError(Codes.FORBIDDEN, "你暂不是任何公司员工")
    }

    fun company(corpId: String?) = seed.arr("companies").objs().firstOrNull { it.str("custCorpId") == corpId }

    /** Stores [bytes] and returns the URL that serves them. */
    fun storeFile(name: String, type: String, bytes: ByteArray, owner: String?): String {
        val id = nextId("F") + "-" + name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        files[id] = StoredFile(name, type, bytes, owner)
        return fileUrl(id)
    }

    fun fileUrl(id: String) = "${baseUrl}files/$id"
    fun pageUrl(path: String) = "${baseUrl}pages/$path"
}

// ---- JSON helpers ----

fun JsonObject.str(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.int(k: String): Int? = str(k)?.toDoubleOrNull()?.toInt()
fun JsonObject.dbl(k: String): Double? = str(k)?.toDoubleOrNull()
fun JsonObject.bool(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.let { it == "true" || it == "1" } ?: false
fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
fun JsonObject.obj(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonArray.objs(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }
fun JsonArray.strs(): List<String> = filter { it.isJsonPrimitive }.map { it.asString }

/** A JSON object from pairs; values go through Gson. */
fun obj(vararg p: Pair<String, Any?>): JsonObject = JsonObject().apply { p.forEach { add(it.first, toJson(it.second)) } }

/** A copy of [o] holding only [keys] (the fields a bean reads). */
fun pick(o: JsonObject, vararg keys: String): JsonObject = JsonObject().apply { keys.forEach { k -> o.get(k)?.let { add(k, it) } } }

fun jsonList(items: List<Any?>): JsonArray = JsonArray().apply { items.forEach { add(toJson(it)) } }

/** A page `{records,current,size,total}`; size <= 0 means everything. */
fun page(all: List<JsonElement>, current: Int, size: Int): JsonObject {
    val cur = current.coerceAtLeast(1)
    val items = if (size <= 0) all else all.drop((cur - 1) * size).take(size)
    return obj("records" to jsonList(items), "current" to cur, "size" to size, "total" to all.size)
}

// ---- time helpers: epoch seconds in the JVM's zone, the same zone the app formats with ----

val zone: ZoneId get() = ZoneId.systemDefault()
fun nowSec(): Long = System.currentTimeMillis() / 1000
fun dayOf(sec: Long): LocalDate = Instant.ofEpochSecond(sec).atZone(zone).toLocalDate()
fun dayStart(d: LocalDate): Long = d.atStartOfDay(zone).toEpochSecond()
fun at(d: LocalDate, hhmm: String): Long = LocalDateTime.of(d, LocalTime.parse(hhmm)).atZone(zone).toEpochSecond()
fun fmt(sec: Long, pattern: String): String = DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(sec).atZone(zone))
fun parseDay(s: String): LocalDate = LocalDate.parse(s.take(10))

/** "yyyy-MM-dd HH:mm[:ss]" in the local zone to epoch seconds. */
fun parseTime(s: String): Long = LocalDateTime.parse(s.trim().replace(' ', 'T').let { if (it.length == 16) "$it:00" else it }).atZone(zone).toEpochSecond()

fun md5(s: String): String = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

/** A small PNG filled with the colour [rgb] ("3370ff"). */
fun png(rgb: String): ByteArray {
    val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics(); g.color = Color(rgb.removePrefix("#").toInt(16)); g.fillRect(0, 0, 64, 64); g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}

/** A minimal valid one-page PDF showing [text], built in code. */
fun minimalPdf(text: String): ByteArray {
    val stream = "BT /F1 18 Tf 72 720 Td ($text) Tj ET"
    val objs = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
    )
    val sb = StringBuilder("%PDF-1.4\n")
    val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = sb.length
    sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
    sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return sb.toString().toByteArray(Charsets.US_ASCII)
}
