/*
 * Shares one Gson instance for all JSON reading and writing.
 */
package com.sylatro.library.ext

object Gson {
    val gson = com.google.gson.Gson()
}

fun toJson(x: Any?): String = Gson.gson.toJson(x)

@JvmName("anyToJson")
fun Any?.toJson(): String = toJson(this)

/**
 * Turns \uXXXX escapes into the characters they stand for; other text is kept.
 */
fun unicodeToCN(str: String): String =
    Regex("\\\\u([0-9a-fA-F]{4})").replace(str) { it.groupValues[1].toInt(16).toChar().toString() }
