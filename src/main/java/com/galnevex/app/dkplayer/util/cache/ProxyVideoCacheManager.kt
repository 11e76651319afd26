/*
 * Keeps one HttpProxyCacheServer for the whole process, made lazily on the first getProxy call.
 */
package com.galnevex.app.dkplayer.util.cache

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer

object ProxyVideoCacheManager {
    private var proxy: HttpProxyCacheServer? = null

    /** The app's one caching proxy; it keeps videos under the app's cache dir. */
    @Synchronized
    fun getProxy(context: Context): HttpProxyCacheServer =
        proxy ?: HttpProxyCacheServer(context.applicationContext).also { proxy = it }
}
