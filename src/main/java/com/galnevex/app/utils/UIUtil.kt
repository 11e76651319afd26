/*
 * Converts dp to pixels, rounding: 10 dp at density 1.5 gives 15.
 */
package com.galnevex.app.utils

import android.content.Context

object UIUtil {
    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
