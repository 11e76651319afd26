/*
 * Turns any Throwable from a network call into an AppException carrying an Error category, logging
 * the exception's type and message first. A null input becomes UNKNOWN, and an existing
 * AppException is returned as it is. HTTP errors are checked for a JSON body carrying a server
 * error code. Parse, timeout and connection failures map to fixed Error constants. The lazily
 * built Gson is shared through getGson.
 */
package com.sylatro.library.network

import android.net.ParseException
import android.util.MalformedJsonException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.sylatro.library.util.LogUtil
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ExceptionHandle {
    /**
     * Gson对象，懒加载
     */
    private val gsonLazy: Gson by lazy { Gson() }
    fun  getGson() : Gson {
        return gsonLazy
    }

    fun handleException(e: Throwable?): AppException {
        LogUtil.d(
            "Exception Type",
            "" + e?.javaClass?.name + ", message=" + e?.message
        )
        if (e == null) {
            LogUtil.d("Exception Handle", "Throwable is null")
            return AppException(Error.UNKNOWN, null)
        } else if (e is AppException) {
            return e
        } else if (e is HttpException) {
            // Reading errorBody consumes it, so it is parsed from this one string only.
            val responseStr = e.response()?.errorBody()?.string()
            try {
                val baseResponse = getGson().fromJson(responseStr, Response::class.java)
                // A body with errorCode 5 and a msg gives Error(5, msg). An errorCode of 0, a null
                // parse result or a thrown parse error all give NETWORK_ERROR.
                if (baseResponse != null && baseResponse.errorCode != 0) {
                    return AppException(Error(baseResponse.errorCode, baseResponse.msg), e)
                } else {
                    return AppException(Error.NETWORK_ERROR, e)
                }
            } catch (e1: Exception) {
                return AppException(Error.NETWORK_ERROR, e)
            }
        } else if (e is JsonParseException || e is JSONException || e is ParseException || e is MalformedJsonException) {
            return AppException(Error.PARSE_ERROR, e)
        } else if (e is SocketTimeoutException) {
            return AppException(Error.NETWORK_ERROR, e)
        } else if (e is UnknownHostException || e is ConnectException) {
            return AppException(Error.NETWORK_ERROR, e)
        } else {
            return AppException(Error.UNKNOWN, e)
        }
    }
}
