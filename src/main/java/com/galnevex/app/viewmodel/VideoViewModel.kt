/*
 * Fetches a video's play resources and posts them to playResourceListData; errors show as toasts.
 */
package com.galnevex.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galnevex.app.ext.request
import com.galnevex.app.model.VideoItemBean
import com.galnevex.app.network.getApi
import com.sylatro.library.base.viewmodel.BaseViewModel

class VideoViewModel : BaseViewModel() {
    val playResourceListData = MutableLiveData<MutableList<VideoItemBean>>()

    fun requestPlayResourceList(vodId: Int, second: String) {
        val requestMap = mutableMapOf("vod_id" to vodId.toString(), "second" to second)
        request({
            getApi().getPlayResourceList(getRequestMap(requestMap))
        }, {
            playResourceListData.value = it
        }, {
            showToast(it.errorMsg)
        }, needLogin = false)
    }
}
