/*
 * Starts the app by initializing MMKV first, because MMKVUtil reads its default instance. It then
 * stores the screen's pixel width and height under Constants keys and makes the one shared
 * EventViewModel.
 */
package com.galnevex.app

import android.app.Application
import com.galnevex.app.viewmodel.EventViewModel
import com.sylatro.library.util.Constants
import com.sylatro.library.util.MMKVUtil
import com.tencent.mmkv.MMKV

class App : Application() {
    companion object {
        /** App-wide events, such as the login state, that any screen may post or observe. */
        lateinit var eventViewModelInstance: EventViewModel
    }

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        val metrics = resources.displayMetrics
        // These writes reach MMKV through MMKVUtil, so they must come after MMKV.initialize.
        MMKVUtil.putInt(Constants.KEY_SCREENWIDTH, metrics.widthPixels)
        MMKVUtil.putInt(Constants.KEY_SCREENHEIGHT, metrics.heightPixels)
        eventViewModelInstance = EventViewModel()
    }
}
