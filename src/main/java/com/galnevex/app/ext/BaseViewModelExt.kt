/*
 * Gives view models one way to call the server. Each call runs in viewModelScope and can show the
 * loading dialog while it runs. An answer with errorCode 0 goes to success. With request, another
 * code is wrapped straight into an AppException for error, for example code 2 with message m gives
 * errorCode 2 and errorMsg m. Thrown errors go through ExceptionHandle.
 */
package com.galnevex.app.ext

import androidx.lifecycle.viewModelScope
import com.sylatro.library.base.viewmodel.BaseViewModel
import com.sylatro.library.network.AppException
import com.sylatro.library.network.Error
import com.sylatro.library.network.ExceptionHandle
import com.sylatro.library.network.Response
import com.sylatro.library.util.MMKVUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs block in viewModelScope: errorCode 0 hands data to success, another code becomes an
 * AppException for error.
 */
fun <T> BaseViewModel.request(
    block: suspend () -> Response<T>,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {},
    showDialog: Boolean = true,
    needLogin: Boolean = true
): Job = requestAndCode(block, success, { error(AppException(Error(it.errorCode, it.msg), null)) },
    error, showDialog, needLogin)

/**
 * Like request, but an answer with a non-zero errorCode goes to code as it is. A thrown error goes
 * through ExceptionHandle to error. With needLogin nothing is sent while logged out. The loading
 * dialog is dismissed when the call ends, whoever showed it.
 */
fun <T> BaseViewModel.requestAndCode(
    block: suspend () -> Response<T>,
    success: (T) -> Unit,
    code: (Response<T>) -> Unit,
    error: (AppException) -> Unit = {},
    showDialog: Boolean = true,
    needLogin: Boolean = true
): Job = viewModelScope.launch {
    // Set before the login check, so the dialog also flashes for a call refused there.
    if (showDialog) loadingChange.value = true
    try {
        // This exception goes through the same catch and ExceptionHandle as a network failure.
        if (needLogin && !MMKVUtil.isLogin()) throw AppException(Error(NOT_LOGIN, "请先登录"), null)
        val response = block()
        @Suppress("UNCHECKED_CAST")
        if (response.errorCode == 0) success(response.data as T) else code(response)
    } catch (e: Throwable) {
        // Cancellation is rethrown so a cancelled scope is never reported to error.
        if (e is CancellationException) throw e
        error(ExceptionHandle.handleException(e))
    } finally {
        // Runs on success, failure and cancellation alike, so the dialog never stays up.
        loadingChange.value = false
    }
}

/** The errorCode for a call that needs a logged-in user. */
const val NOT_LOGIN = 401
