/*
 * Stand-in for com.tencent.mmkv.MMKV. The real MMKV is served, but its native library does not
 * load on the JVM, where the tests and the app's start run. This keeps the calls MMKVUtil makes
 * and stores the values in SharedPreferences.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    companion object {
        private var instance: MMKV? = null

        fun initialize(context: Context): String {
            // Values are kept in one SharedPreferences file rather than the memory-mapped files
            // MMKV keeps under the returned path.
            instance = MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
            return context.filesDir.absolutePath + "/mmkv"
        }

        fun defaultMMKV(): MMKV = instance ?: throw IllegalStateException("MMKV.initialize was not called")
    }

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)

    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun containsKey(key: String): Boolean = prefs.contains(key)
}
