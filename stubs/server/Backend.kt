// Backend stand-in for tests and the start command: the real employee backend can't be had, so this
// small HTTP server on 127.0.0.1 answers the app's ApiService calls from an in-memory state seeded from
// stubs/server/seed.json. This file holds the entry point, the routing table and the envelope.
package com.jalnero.assistant.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** Codes of the envelope besides 0 (success). */
object Codes {
    /** Token header missing or unknown; the app's BaseViewModel.CODE_LOGIN_INVALID sends the user to login. */
    const val TOKEN = 401
    /** A required field is missing or malformed. */
    const val BAD_REQUEST = 400
    /** No such record. */
    const val NOT_FOUND = 404
    /** The employee may not use this function (e.g. meeting rooms: the app shows "无操作权限"). */
    const val FORBIDDEN = 403
    /** A business rule refused the request (wrong SMS code, slot taken, no balance...). */
    const val FAIL = 1
    /** third_part/login: the WeChat open id is not bound to a mobile yet (VcodeActivity opens BindActivity). */
    const val UNBOUND = 1009
}

class ApiError(val code: Int, message: String) : RuntimeException(message)

/** A reply with its own message; [data] may be null. */
class Reply(val data: Any?, val message: String = "ok")

/** Non-JSON bytes (served files and pages). */
class Raw(val bytes: ByteArray, val type: String, val status: Int = 200)

/** One request as the handlers see it. */
class Req(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val bytes: ByteArray,
    val contentType: String?,
    val token: String?
) {
    val body: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
    }
    var session: Session? = null

    /** The logged-in employee of the selected (or first) company. */
    val emp: JsonObject get() = Backend.state.employeeOf(session ?: throw ApiError(Codes.TOKEN, "请先登录"))
    val empId: String get() = emp.str("empId")!!

    fun path(name: String): String = params[name]?.trim().takeUnless { it.isNullOrEmpty() || it == "null" }
        ?: throw ApiError(Codes.BAD_REQUEST, "缺少参数$name")

    /** A value from the query string or the JSON body, or null. */
    fun opt(name: String): String? = query[name]?.takeIf { it.isNotEmpty() } ?: body.str(name)?.takeIf { it.isNotEmpty() }

    fun need(name: String): String = opt(name) ?: throw ApiError(Codes.BAD_REQUEST, "缺少参数$name")

    fun int(name: String, def: Int): Int = opt(name)?.toDoubleOrNull()?.toInt() ?: def
}

private class Route(val method: String, val regex: Regex, val names: List<String>, val open: Boolean, val handler: (Req) -> Any?)

/** The routing table: each area file adds its routes through [get]/[post]/... */
class Router {
    private val routes = ArrayList<Route>()

    private fun add(method: String, pattern: String, open: Boolean, h: (Req) -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex(pattern.split("/").joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) })
        routes.add(Route(method, regex, names, open, h))
    }

    fun get(p: String, open: Boolean = false, h: (Req) -> Any?) = add("GET", p, open, h)
    fun post(p: String, open: Boolean = false, h: (Req) -> Any?) = add("POST", p, open, h)
    fun put(p: String, h: (Req) -> Any?) = add("PUT", p, false, h)
    fun delete(p: String, h: (Req) -> Any?) = add("DELETE", p, false, h)

    /** Runs the first route that matches; answers the envelope (or raw bytes). */
    fun dispatch(method: String, path: String, query: Map<String, String>, bytes: ByteArray, type: String?, token: String?): Any {
        for (r in routes) {
            if (r.method != method) continue
            val m = r.regex.matchEntire(path) ?: continue
            val req = Req(method, path, r.names.zip(m.groupValues.drop(1)).toMap(), query, bytes, type, token)
            return try {
                synchronized(Backend) {
                    if (!r.open) req.session = Backend.state.sessions[token ?: ""]
                        ?: throw ApiError(Codes.TOKEN, if (token.isNullOrEmpty()) "缺少token，请先登录" else "登录已失效，请重新登录")
                    else token?.let { req.session = Backend.state.sessions[it] }
                    when (val out = r.handler(req)) {
                        is Raw -> out
                        is Reply -> envelope(0, out.message, out.data)
                        else -> envelope(0, "ok", out)
                    }
                }
            } catch (e: ApiError) {
                envelope(e.code, e.message ?: "error", null)
            } catch (e: RuntimeException) {
                envelope(Codes.BAD_REQUEST, "参数错误: ${e.message}", null)
            }
        }
        return envelope(Codes.NOT_FOUND, "接口不存在: $method $path", null)
    }
}

fun envelope(code: Int, message: String, data: Any?): JsonObject = JsonObject().apply {
    addProperty("code", code)
    addProperty("message", message)
    add("data", toJson(data))
}

val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

fun toJson(v: Any?): JsonElement = when (v) {
    null, Unit -> JsonNull.INSTANCE
    is JsonElement -> v
    else -> gson.toJsonTree(v)
}

/**
 * Entry point. `Backend.start()` starts the server once per JVM and returns the base URL
 * (`http://127.0.0.1:<port>/employee/`) that RetrofitClient reads from the system property `backend.url`,
 * which start() also sets. Readers: [smsCode] (last SMS code sent to a mobile), [state] (all records).
 */
object Backend {
    /** The seed file, relative to the working directory (the project root under Maven); `backend.seed` overrides it. */
    val seedFile: File get() = File(System.getProperty("backend.seed") ?: "stubs/server/seed.json")

    lateinit var state: State
        private set
    private var server: HttpServer? = null
    var baseUrl: String = ""
        private set

    @Synchronized
    fun start(): String {
        if (server != null) return baseUrl
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        baseUrl = "http://127.0.0.1:${http.address.port}/employee/"
        state = State(JsonParser.parseString(seedFile.readText(Charsets.UTF_8)).asJsonObject, baseUrl)
        val router = Router().apply {
            accountRoutes(); attendanceRoutes(); leaveRoutes(); approvalRoutes(); dailyRoutes()
            payRoutes(); recordsRoutes(); officeRoutes(); referralRoutes(); infoRoutes()
        }
        http.createContext("/") { ex -> serve(router, ex) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        // the dispatcher thread inherits daemon from the thread that starts it, so the server never keeps the JVM alive
        Thread { http.start() }.apply { isDaemon = true; start(); join() }
        server = http
        System.setProperty("backend.url", baseUrl)
        return baseUrl
    }

    /** The last SMS code issued to [mobile], or null. */
    fun smsCode(mobile: String): String? = synchronized(this) { state.smsCodes[mobile]?.first }

    /** Resets the state to the seed (tests that need a clean start). */
    fun reset() = synchronized(this) { state = State(JsonParser.parseString(seedFile.readText(Charsets.UTF_8)).asJsonObject, baseUrl) }

    private fun serve(router: Router, ex: HttpExchange) {
        try {
            val raw = ex.requestURI.rawPath
            val rel = raw.removePrefix("/").removePrefix("employee/")
            val path = rel.split("/").joinToString("/") { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8").trim() }
            val query = (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
                val kv = it.split("=", limit = 2)
                URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
            val bytes = ex.requestBody.readBytes()
            val out = router.dispatch(ex.requestMethod.uppercase(), path, query, bytes,
                ex.requestHeaders.getFirst("Content-Type"), ex.requestHeaders.getFirst("token"))
            val (status, type, body) = when (out) {
                is Raw -> Triple(out.status, out.type, out.bytes)
                else -> Triple(200, "application/json; charset=utf-8", gson.toJson(out as JsonElement).toByteArray(Charsets.UTF_8))
            }
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        } catch (e: Exception) {
            val body = gson.toJson(envelope(500, "服务异常: ${e.message}", null)).toByteArray(Charsets.UTF_8)
            runCatching {
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
        } finally {
            ex.close()
        }
    }
}
