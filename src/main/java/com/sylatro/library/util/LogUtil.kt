/*
 * Logs debug and error lines through android.util.Log; d without a tag uses LogUtil as its tag.
 */
package com.sylatro.library.util

import android.util.Log

/**
 * Quiet while Constants.ISLOGENABLE is false.
 */
object LogUtil {
    private const val TAG = "LogUtil"

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        if (Constants.ISLOGENABLE) Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (Constants.ISLOGENABLE) Log.e(tag, msg)
    }
}
