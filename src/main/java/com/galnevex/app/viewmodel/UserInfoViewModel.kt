/*
 * Runs the account calls for the user-info screens. Each request adds the session token and device
 * id. On success the answer's data is posted to the matching LiveData, and on error the server's
 * message shows as a toast.
 */
package com.galnevex.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galnevex.app.ext.request
import com.galnevex.app.model.Avatar
import com.galnevex.app.network.getApi
import com.sylatro.library.base.viewmodel.BaseViewModel

class UserInfoViewModel : BaseViewModel() {
    val changePwdData = MutableLiveData<Any>()
    val changeAvatarData = MutableLiveData<Any>()
    val avatarListData = MutableLiveData<MutableList<Avatar>>()

    fun requestChangePassWord(password: String, rePassword: String) {
        val requestMap = mutableMapOf<String, Any>("password" to password, "re_password" to rePassword)
        request({
            // The password pair goes as a JSON body; showDialog is false, so no loading dialog
            // appears.
            getApi().changePassword(getRequestBody(getIMRequestMap(requestMap)))
        }, {
            changePwdData.value = it
        }, {
            showToast(it.errorMsg)
        }, showDialog = false)
    }

    fun changeAvatar(id: String) {
        val requestMap = mutableMapOf<String, Any>("avatar_id" to id)
        request({
            // Only avatar_id and the session fields are sent.
            getApi().changeAvatar(getRequestBody(getIMRequestMap(requestMap)))
        }, {
            changeAvatarData.value = it
        }, {
            showToast(it.errorMsg)
        })
    }

    fun requestAvatarList() {
        request({
            // An empty map, so only token and device_id go as query parameters.
            getApi().getAvatarList(getRequestMap(mutableMapOf()))
        }, {
            avatarListData.value = it
        }, {
            showToast(it.errorMsg)
        })
    }
}
