/*
 * Stand-in for the app's API server, which can't be had here: an okhttp3 MockWebServer dispatcher
 * seeded from stubs/test/api-data.json. The token picks the user; changes (password, avatar,
 * invites, tourist sign-in) are kept in memory for the server's life. JSON answers go out in the
 * server's envelope, AES-encrypted under the app's key and flagged X-App-Data-Encrypt: 1. The
 * domain list is served as RC4 text (/domains.txt), inside a BMP's pixels (/domains.bmp) and as
 * JSON (/domains.json); ad routes are looked up by path. Tourist sign-in is a plain stand-in that
 * gives a fresh token for the device id.
 */
package com.galnevex.app.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sylatro.library.util.aes.AESUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class ApiServer : Dispatcher() {
    companion object {
        /** The key the app decrypts domain lists with. */
        const val DOMAIN_KEY = "YOUR_DECRYPT_KEY"
    }

    val server = MockWebServer().also { it.dispatcher = this }
    private val data = JsonParser.parseString(File("stubs/test/api-data.json").readText()).asJsonObject
    private val users = data["users"].asJsonArray.map { it.asJsonObject }.toMutableList()

    /** The base URL of the app's API, for RetrofitClient.baseUrl. */
    fun apiUrl(): String = server.url("/api/").toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val body = request.body.readUtf8().let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject }
        fun param(name: String): String = url.queryParameter(name) ?: body[name]?.asString ?: ""
        val path = url.encodedPath
        when (path) {
            "/domains.txt" -> return MockResponse().setBody(Base64.getEncoder().encodeToString(rc4(data["domains"].toString())))
            "/domains.bmp" -> return MockResponse().setBody(Buffer().write(bitmap(rc4(data["domains"].toString()))))
            "/domains.json" -> return encrypted(data["domains"])
        }
        data["ad_routes"].asJsonObject[path]?.let { return MockResponse().setBody(it.asString) }
        val api = path.removePrefix("/api/v1/")
        when (api) {
            "movie/play_resources" -> return ok(data["play_resources"].asJsonObject[param("vod_id")] ?: JsonArray())
            "user/tourist" -> {
                val token = "tourist-" + UUID.randomUUID()
                users += JsonObject().apply {
                    addProperty("token", token)
                    addProperty("uid", param("device_id"))
                    addProperty("nickname", "游客")
                    addProperty("invite_code", token.takeLast(6))
                    add("flows", JsonArray())
                    add("invites", JsonArray())
                }
                return ok(JsonObject().apply { addProperty("token", token) })
            }
            "user/invite/report" -> {
                val inviter = users.find { it["invite_code"].asString == param("invite_code") }
                    ?: return envelope(404, "邀请码无效", null)
                inviter["invites"].asJsonArray.add(JsonObject().apply {
                    addProperty("uid", param("device_id"))
                    addProperty("nickname", "游客")
                })
                return ok(JsonPrimitive(true))
            }
        }
        val user = users.find { it["token"].asString == param("token") } ?: return envelope(401, "请先登录", null)
        return when (api) {
            "user/info" -> ok(userInfo(user))
            "user/flow" -> ok(count(user["flows"].asJsonArray.sumOf { it.asJsonObject["amount"].asInt }, user["flows"], param("act"), url))
            "user/invite" -> ok(count(user["invites"].asJsonArray.size(), user["invites"], param("act"), url))
            "user/share" -> ok(JsonObject().apply {
                addProperty("share_url", data["share_url"].asString + "?code=" + user["invite_code"].asString)
                addProperty("invite_code", user["invite_code"].asString)
                addProperty("qr_code", if (param("qr_create") == "1") "qr/" + user["invite_code"].asString + ".png" else "")
            })
            "rules/integral" -> ok(data["rules"].asJsonObject["integral"])
            "rules/invite" -> ok(data["rules"].asJsonObject["invite"])
            "user/invite/notices" -> ok(data["notices"])
            "user/daily_tasks" -> ok(data["daily_tasks"])
            "user/avatars" -> ok(data["avatars"])
            "user/avatar" -> {
                val avatar = data["avatars"].asJsonArray.map { it.asJsonObject }.find { it["id"].asString == param("avatar_id") }
                    ?: return envelope(404, "头像不存在", null)
                user.add("avatar", avatar["avatar"])
                ok(JsonPrimitive(true))
            }
            "user/password" -> when {
                param("password") != param("re_password") -> envelope(400, "两次密码不一致", null)
                param("password") == user["password"].asString -> envelope(400, "新密码不能与旧密码相同", null)
                else -> {
                    user.addProperty("password", param("password"))
                    ok(JsonPrimitive(true))
                }
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun userInfo(user: JsonObject) = JsonObject().apply {
        for (key in listOf("uid", "nickname", "avatar")) add(key, user[key])
        addProperty("integral", user["flows"].asJsonArray.sumOf { it.asJsonObject["amount"].asInt })
    }

    /** act=count gives the total; act=list adds the page given by page and pageSize. */
    private fun count(total: Int, items: JsonElement, act: String, url: okhttp3.HttpUrl) = JsonObject().apply {
        addProperty("total", total)
        if (act == "list") {
            val page = url.queryParameter("page")!!.toInt()
            val size = url.queryParameter("pageSize")!!.toInt()
            add("list", JsonArray().apply { items.asJsonArray.drop((page - 1) * size).take(size).forEach(::add) })
        }
    }

    private fun ok(data: JsonElement) = envelope(0, "success", data)

    private fun envelope(code: Int, msg: String, data: JsonElement?) = encrypted(JsonObject().apply {
        addProperty("errorCode", code)
        addProperty("msg", msg)
        add("data", data)
    })

    fun encrypted(json: JsonElement): MockResponse {
        val cipher = Cipher.getInstance(AESUtils.TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(AESUtils.KEY.toByteArray(), "AES"))
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
            .setHeader("X-App-Data-Encrypt", "1")
            .setBody(Base64.getEncoder().encodeToString(cipher.doFinal(Gson().toJson(json).toByteArray())))
    }

    private fun rc4(text: String): ByteArray {
        val cipher = Cipher.getInstance("ARCFOUR")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(DOMAIN_KEY.toByteArray(), "ARCFOUR"))
        return cipher.doFinal(text.toByteArray())
    }

    /** A 24-bit BMP whose pixels, top row first, carry the length (4 bytes) and then the bytes. */
    private fun bitmap(bytes: ByteArray): ByteArray {
        val payload = ByteBuffer.allocate(4 + bytes.size).putInt(bytes.size).put(bytes).array()
        val width = 16
        val height = (payload.size + width * 3 - 1) / (width * 3)
        val size = width * 3 * height
        val bmp = ByteBuffer.allocate(54 + size).order(ByteOrder.LITTLE_ENDIAN)
        bmp.put('B'.code.toByte()).put('M'.code.toByte()).putInt(54 + size).putInt(0).putInt(54)
            .putInt(40).putInt(width).putInt(height).putShort(1).putShort(24).putInt(0).putInt(size)
            .putInt(2835).putInt(2835).putInt(0).putInt(0)
        for (y in height - 1 downTo 0) for (x in 0 until width) {
            val i = (y * width + x) * 3
            for (k in 2 downTo 0) bmp.put(payload.getOrElse(i + k) { 0 })
        }
        return bmp.array()
    }
}
