/*
 * Gives each screen a fixed start-up order. onCreate makes the view model from the first type
 * argument and wraps getRootLayout's view under a title bar. It then wires the loading dialog and
 * toasts before calling initData, createObserver and setListener in that order. Subclasses must
 * set mBinding inside getRootLayout, because later steps read it.
 */
package com.sylatro.library.base.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.sylatro.library.base.viewmodel.BaseViewModel
import com.sylatro.library.ext.dismissLoadingExt
import com.sylatro.library.ext.showLoadingExt
import com.sylatro.library.util.showToast
import java.lang.reflect.ParameterizedType

/**
 * A screen with its view model (made from the VM type argument) and its view binding, which
 * getRootLayout sets. The content sits below a plain title bar in mRootView.
 */
abstract class BaseVMActivity<VM : BaseViewModel, VB : Any> : ComponentActivity() {
    lateinit var mViewModel: VM
    lateinit var mBinding: VB
    lateinit var mRootView: RootView

    abstract fun getRootLayout(): View

    open fun initData() {}

    open fun createObserver() {}

    open fun setListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        // ViewModelProvider hands back the same view model after a configuration change.
        mViewModel = ViewModelProvider(this).get(vmClass)
        mRootView = RootView(this, title)
        // The content fills the space below the title bar.
        mRootView.addView(getRootLayout(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        setContentView(mRootView)
        // The dialog is shown as not cancelable, so Back does not close it.
        mViewModel.loadingChange.observe(this) { if (it) showLoadingExt(false) else dismissLoadingExt() }
        mViewModel.toastChange.observe(this) { showToast(it) }
        initData()
        createObserver()
        setListener()
    }

    override fun onDestroy() {
        // The dialog is shared app-wide; dropping it here keeps it from outliving the screen.
        dismissLoadingExt()
        super.onDestroy()
    }

    class RootView(context: Context, title: CharSequence?) : LinearLayout(context) {
        private val titleBar = TextView(context).apply {
            text = title
            textSize = 18f
            // Padding is in raw pixels, not dp.
            setPadding(32, 24, 32, 24)
        }

        init {
            orientation = VERTICAL
            addView(titleBar)
        }

        /**
         * GONE also frees the title bar's space for the content.
         */
        fun hideTitleBar() {
            titleBar.visibility = View.GONE
        }
    }
}
