/*
 * The base of every view model here. It carries loadingChange and toastChange for BaseVMActivity
 * to observe, and it builds request parameters and JSON bodies with the session fields added.
 */
package com.sylatro.library.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sylatro.library.ext.toJson
import com.sylatro.library.util.MMKVUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The screen that owns this view model shows the loading dialog and the toasts posted here.
 */
open class BaseViewModel : ViewModel() {
    /** true shows the loading dialog, false dismisses it. */
    val loadingChange = MutableLiveData<Boolean>()
    val toastChange = MutableLiveData<String>()

    /**
     * Null or empty messages are dropped; LiveData.value must be set on the main thread.
     */
    fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) toastChange.value = msg
    }

    /** Adds the session token and the device id to a request's parameters. */
    fun getRequestMap(map: MutableMap<String, String>): Map<String, String> = withSession(map)

    fun getIMRequestMap(map: MutableMap<String, Any>): Map<String, Any> = withSession(map)

    /**
     * Writes into the caller's map and returns that same map, replacing any existing token or
     * device_id. The bound lets one body serve both String and Any maps.
     */
    private fun <M : MutableMap<String, in String>> withSession(map: M): M {
        map["token"] = MMKVUtil.token
        map["device_id"] = MMKVUtil.getDeviceId() ?: ""
        return map
    }

    /**
     * Serialized with the shared Gson as a UTF-8 JSON body.
     */
    fun getRequestBody(map: Map<String, Any>): RequestBody =
        map.toJson().toRequestBody("application/json; charset=utf-8".toMediaType())
}
