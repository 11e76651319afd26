/*
 * Stores the user and the domain list in MMKV as JSON strings under fixed keys. getUserBean parses
 * the user back with the shared Gson and gives null when nothing is stored.
 */
package com.galnevex.app.utils

import com.galnevex.app.model.UserInfoBean
import com.sylatro.library.ext.Gson
import com.sylatro.library.util.MMKVUtil

object CacheUtil {
    private const val KEY_USER = "user_bean"
    private const val KEY_USER_SELECT = "user_select_bean"

    fun setUserBean(json: String) = MMKVUtil.putString(KEY_USER, json)

    fun getUserBean(): UserInfoBean? =
        MMKVUtil.getString(KEY_USER)?.let { Gson.gson.fromJson(it, UserInfoBean::class.java) }

    /** The domain list last read by UserViewModel.getUrl, as JSON. */
    fun setUserSelectBean(json: String) = MMKVUtil.putString(KEY_USER_SELECT, json)

    /**
     * Returned unparsed; the caller decodes the JSON.
     */
    fun getUserSelectBean(): String? = MMKVUtil.getString(KEY_USER_SELECT)
}
