/*
 * Keeps at most one loading dialog app-wide, in a file-level field.
 */
package com.sylatro.library.ext

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

private var loadingDialog: Dialog? = null

fun Activity.showLoadingExt(cancelable: Boolean) {
    // Skips when the screen is finishing or a dialog already shows, so overlapping requests don't
    // stack dialogs.
    if (isFinishing || loadingDialog?.isShowing == true) return
    loadingDialog = Dialog(this).apply {
        setContentView(ProgressBar(context))
        setCancelable(cancelable)
        show()
    }
}

fun dismissLoadingExt() {
    loadingDialog?.dismiss()
    loadingDialog = null
}
