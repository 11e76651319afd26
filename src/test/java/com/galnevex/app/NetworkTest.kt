/*
 * Tests of the app's network layer. They check how the shared OkHttpClient handles flagged and
 * plain answers and which answers it stores in MMKV. They also cover how ExceptionHandle maps
 * failures to AppException codes, and how the request extension checks login and hands on errors.
 * Raw calls go straight through RetrofitClient.okHttpClient, so what they see comes from that
 * client's own setup, with no Retrofit service in between.
 */
package com.galnevex.app

import com.galnevex.app.ext.NOT_LOGIN
import com.galnevex.app.ext.request
import com.galnevex.app.network.RetrofitClient
import com.galnevex.app.network.getApi
import com.galnevex.app.server.ApiServer
import com.galnevex.app.viewmodel.UserViewModel
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.sylatro.library.network.AppException
import com.sylatro.library.network.Error
import com.sylatro.library.network.ExceptionHandle
import com.sylatro.library.util.MMKVUtil
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private fun call(server: MockWebServer, path: String, response: MockResponse, method: String = "GET"): String {
        server.enqueue(response)
        // OkHttp rejects a POST without a body, so POST sends an empty JSON object and other
        // methods send none.
        val request = Request.Builder().url(server.url(path)).method(method, if (method == "POST") "{}".toRequestBody() else null)
        return RetrofitClient.okHttpClient.newCall(request.build()).execute().body!!.string()
    }

    @Test
    fun flaggedAnswersAreDecryptedAndListedGetAnswersStored() {
        val server = MockWebServer()
        // ApiServer.encrypted sends this JSON string literal AES-encrypted with flag 1. The client
        // must hand back the decrypted JSON, quotes included, and store it under the request path.
        assertEquals("\"广告=1\"", call(server, "/api/v1/advert/config", ApiServer().encrypted(JsonPrimitive("广告=1"))))
        assertEquals("\"广告=1\"", MMKVUtil.getString("/api/v1/advert/config"))
        // A flag of true with a plain body is expected to come back unchanged, and it is still
        // stored under the path plus query.
        val plain = MockResponse().setHeader("X-App-Data-Encrypt", "true").setBody("plain")
        assertEquals("plain", call(server, "/api/v1/user/playback/list?is_short_series=1", plain))
        assertEquals("plain", MMKVUtil.getString("/api/v1/user/playback/list?is_short_series=1"))
        // A POST, a 500 answer and a GET to an unlisted path must leave nothing stored, as the
        // null checks below show.
        call(server, "/api/v1/post/list", MockResponse().setBody("posted"), "POST")
        call(server, "/api/v1/app/config", MockResponse().setResponseCode(500).setBody("failed"))
        call(server, "/api/v1/other", MockResponse().setBody("other"))
        assertNull(MMKVUtil.getString("/api/v1/post/list"))
        assertNull(MMKVUtil.getString("/api/v1/app/config"))
        assertNull(MMKVUtil.getString("/api/v1/other"))
        server.shutdown()
    }

    private fun httpError(body: String) = HttpException(retrofit2.Response.error<Any>(500, body.toResponseBody()))

    @Test
    fun errorsBecomeAppExceptions() {
        // An HTTP error whose JSON body has a non-zero errorCode keeps that code and msg;
        // errorCode 0 or a non-JSON body falls back to NETWORK_ERROR.
        val coded = ExceptionHandle.handleException(httpError("""{"errorCode":403,"msg":"禁止访问"}"""))
        assertEquals(403, coded.errorCode)
        assertEquals("禁止访问", coded.errorMsg)
        assertEquals(Error.NETWORK_ERROR.code, ExceptionHandle.handleException(httpError("""{"errorCode":0}""")).errorCode)
        assertEquals(Error.NETWORK_ERROR.code, ExceptionHandle.handleException(httpError("<html>")).errorCode)
        assertEquals(Error.PARSE_ERROR.code, ExceptionHandle.handleException(JsonParseException("bad")).errorCode)
        assertEquals(Error.NETWORK_ERROR.code, ExceptionHandle.handleException(SocketTimeoutException()).errorCode)
        // A null throwable maps to UNKNOWN, and an AppException is passed back as the same
        // instance rather than wrapped.
        assertEquals(Error.UNKNOWN.code, ExceptionHandle.handleException(null).errorCode)
        val own = AppException(Error(7, "x"), null)
        assertSame(own, ExceptionHandle.handleException(own))
    }

    @Test
    fun requestsNeedALoginAndHandOnRefusalsAndFailures() {
        val api = startApiServer()
        val vm = UserViewModel()
        var error: AppException? = null
        MMKVUtil.setIsLogin(false)
        // With isLogin false, the error callback must get NOT_LOGIN before any request is made, as
        // the server's count of 0 shows.
        vm.request({ getApi().getUserInfo(mapOf()) }, {}, { error = it })
        waitFor { error != null }
        assertEquals(NOT_LOGIN, error!!.errorCode)
        assertEquals(0, api.server.requestCount)
        MMKVUtil.setIsLogin(true)
        // ApiServer finds no user for this token and answers errorCode 401 with 请先登录. That message
        // should reach toastChange, with loading turned off afterwards.
        MMKVUtil.token = "unknown"
        vm.requestUserInfoData()
        waitFor { vm.toastChange.value != null }
        assertEquals("请先登录", vm.toastChange.value)
        assertEquals(false, vm.loadingChange.value)
        api.server.shutdown()
        // This reset lets the wait below see only the error of the next request, which fails to
        // connect because the server is shut down.
        error = null
        vm.request({ getApi().getUserInfo(mapOf()) }, {}, { error = it })
        waitFor { error != null }
        assertEquals(Error.NETWORK_ERROR.code, error!!.errorCode)
    }
}
