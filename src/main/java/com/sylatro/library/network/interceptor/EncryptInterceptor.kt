/*
 * OkHttp interceptor that acts after the call returns. It decrypts bodies flagged with
 * X-App-Data-Encrypt = "1" and stores the text of 200 GET responses for a fixed set of API paths
 * in MMKV, keyed by path. parseContent reads the body into a string first. When the body is
 * decrypted, the response is rebuilt with the plain text and the original content type. Otherwise
 * the original response goes on with its body still unread.
 */
package com.sylatro.library.network.interceptor

import com.sylatro.library.ext.unicodeToCN
import com.sylatro.library.util.Constants
import com.sylatro.library.util.MMKVUtil
import com.sylatro.library.util.aes.AESUtils
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

class EncryptInterceptor: Interceptor {

    /**
     * Entries are matched against the request's encoded path, so each is PREFIX plus an endpoint,
     * such as /api/v1/post/list.
     */
    private val cachePaths = hashSetOf(
        Constants.PREFIX + Constants.KEY_API_ADVERT,
        Constants.PREFIX + Constants.KEY_API_APPCONFIG,
        Constants.PREFIX + Constants.KEY_API_RECOMMEND,
        Constants.PREFIX + Constants.KEY_API_COLLECTION,
        Constants.PREFIX + Constants.KEY_API_HISTORY,
        Constants.PREFIX + Constants.KEY_API_SOCIAL,
        )

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())

        val isEncrypted = "1" == response.headers["X-App-Data-Encrypt"]

        val parsedContent = parseContent(response)
        var contentStr = parsedContent.content

        if (isEncrypted) {
            // 解密后替换响应体
            contentStr = AESUtils.aesDecrypt(contentStr)
            // The text produced here becomes both the new body and the cached value.
            contentStr = unicodeToCN(contentStr)

            response = response.newBuilder()
                .body(ResponseBody.create(parsedContent.contentType, contentStr))
                .build()
        }

        val path = chain.request().url.encodedPath
        var cacheKey = path

        // History is the only path whose cache key includes a query parameter, so short-series and
        // regular history are stored apart, e.g. /api/v1/user/playback/list?is_short_series=1.
        // Without the parameter the bare path is the key.
        if(path == Constants.PREFIX + Constants.KEY_API_HISTORY) {
            val isShortSeries =  chain.request().url.queryParameter("is_short_series")
            if (isShortSeries != null) {
                cacheKey = "$path?is_short_series=$isShortSeries"
            }
        }

        if (chain.request().method == "GET" && cachePaths.contains(path) ) {
            // Empty bodies and non-200 responses are not stored, so any earlier cached value
            // stays.
            if(!contentStr.isNullOrEmpty() && response.code == 200){
                MMKVUtil.putString(cacheKey,contentStr)
            }
        }

        return response
    }

    fun parseContent(response: Response): ParsedContent {
        val responseBody = response.body!!
        val source = responseBody.source()
        // Buffers the whole body and reads a clone of the buffer, leaving the original bytes for
        // whoever consumes the response later. The charset comes from the content type, or the
        // platform default if none is given.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer
        var charset: Charset? = Charset.defaultCharset()
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(charset)
        }
        return ParsedContent(buffer.clone().readString(charset!!), contentType)
    }

    class ParsedContent(val content: String, val contentType: MediaType?)

}
