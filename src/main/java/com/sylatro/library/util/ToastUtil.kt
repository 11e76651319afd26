/*
 * Shows a short toast, skipping null or empty messages.
 */
package com.sylatro.library.util

import android.content.Context
import android.widget.Toast

fun Context.showToast(msg: String?) {
    if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
