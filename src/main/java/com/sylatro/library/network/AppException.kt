/*
 * Errors reach callbacks as AppException, built from an Error's code and message. Response is the
 * envelope that every ApiService JSON call returns.
 */
package com.sylatro.library.network

/**
 * The one error type that requests hand to their error callbacks.
 */
class AppException(error: Error, e: Throwable?) : Exception(error.msg, e) {
    val errorCode: Int = error.code
    /**
     * A null msg becomes empty text, which showToast then skips.
     */
    val errorMsg: String = error.msg ?: ""
}

class Error(val code: Int, val msg: String?) {
    companion object {
        /**
         * Fixed codes 1000 to 1002 for failures the client itself detects.
         */
        val UNKNOWN = Error(1000, "未知错误")
        val PARSE_ERROR = Error(1001, "解析错误")
        val NETWORK_ERROR = Error(1002, "网络连接错误，请稍后重试")
    }
}

/**
 * The server's envelope: errorCode 0 carries data, any other code carries msg. An HTTP error body
 * has the same shape without data.
 */
class Response<T>(val errorCode: Int = 0, val msg: String? = null, val data: T? = null) {
    val responseMsg: String get() = msg ?: ""
}
