/*
 * Writes any value, null included, as JSON with the shared Gson.
 */
package com.sylatro.library.util

import com.sylatro.library.ext.toJson

object GsonUtil {
    fun gsonToString(any: Any?): String = toJson(any)
}
