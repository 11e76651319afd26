/*
 * Reads and writes the default MMKV store. Each string property is delegated to its own key: it
 * reads back empty text when unset and writes through putString.
 */
package com.sylatro.library.util

import com.tencent.mmkv.MMKV
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's stored session and settings. MMKV.initialize must run first (App does it).
 */
object MMKVUtil {
    /**
     * Fetched on every access rather than held, so nothing touches MMKV until first use.
     */
    private val mmkv: MMKV get() = MMKV.defaultMMKV()

    private const val KEY_IS_LOGIN = "is_login"
    private const val KEY_DEVICE_ID = "device_id"

    var token by stored("token")
    var refreshToken by stored("refresh_token")
    var userId by stored("user_id")
    var avatar by stored("avatar")
    var nickname by stored("nickname")
    var uid by stored("uid")

    /**
     * Shared by token, userId and the others; only the key differs.
     */
    private fun stored(key: String) = object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = getString(key) ?: ""
        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) = putString(key, value)
    }

    fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }

    fun getString(key: String): String? = mmkv.decodeString(key)

    fun putInt(key: String, value: Int) {
        // Stored as an Int, so it must be read back with getInt, not getString.
        mmkv.encode(key, value)
    }

    /**
     * Null when nothing is stored under the key.
     */
    fun getInt(key: String): Int? = if (mmkv.containsKey(key)) mmkv.decodeInt(key, 0) else null

    fun setIsLogin(isLogin: Boolean) {
        // Kept as a Boolean under its own key, apart from the token.
        mmkv.encode(KEY_IS_LOGIN, isLogin)
    }

    /**
     * False until setIsLogin(true) has run.
     */
    fun isLogin(): Boolean = mmkv.decodeBool(KEY_IS_LOGIN, false)

    /**
     * Made once and kept, so the server sees one id for this install.
     */
    fun getDeviceId(): String? = getString(KEY_DEVICE_ID)
        ?: UUID.randomUUID().toString().also { putString(KEY_DEVICE_ID, it) }
}
