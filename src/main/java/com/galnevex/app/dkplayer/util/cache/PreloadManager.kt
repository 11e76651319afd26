/*
 * Warms a local video cache by reading the start of each video through the proxy cache server on a
 * three-thread pool, so that later playback through getPlayUrl can be served from the cache.
 * addPreloadTask skips URLs that are already preloaded or already in flight, and skips any new URL
 * once five tasks are in flight. A successful read marks the URL as preloaded and fires its
 * one-shot callback.
 */
package com.galnevex.app.dkplayer.util.cache

import android.content.Context
import android.util.Log

import com.danikula.videocache.HttpProxyCacheServer

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PreloadManager private constructor(context: Context) {
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    private val proxyCacheServer: HttpProxyCacheServer = ProxyVideoCacheManager.getProxy(context)
    /**
     * preloadingTasks holds URLs that are queued or running, preloadedUrls holds those whose read
     * succeeded, and isPreloaded checks only the second.
     */
    private val preloadingTasks = ConcurrentHashMap<String, Boolean>()
    private val preloadedUrls = ConcurrentHashMap<String, Boolean>()
    private val completeCallbacks = ConcurrentHashMap<String, (() -> Unit)>()
    /** Returns false when nothing was cached, so the URL is not marked preloaded. */
    private fun preloadData(rawUrl: String): Boolean {
        try {
            val proxyUrl = proxyCacheServer.getProxyUrl(rawUrl)
            // Reading through the proxy URL rather than the raw URL is what makes the proxy server
            // store the bytes.
            val connection = URL(proxyUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000

            val contentLength = connection.contentLength.toLong()
            // A missing length header gives -1, so the read is skipped because no preload size can
            // be worked out.
            if (contentLength <= 0) {
                Log.e("PreloadManager", "Invalid content length, skipping preload for $rawUrl")
                connection.disconnect()
                return false
            }

            // read at most 20% of the video, capped at 10 MB
            val preloadSize = (contentLength * 0.2).coerceAtMost(10.0 * 1024 * 1024)
            val input = connection.inputStream
            val buffer = ByteArray(8192)
            var totalRead = 0L
            var bytesRead: Int

            try {
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    totalRead += bytesRead
                    // The read can go past the limit by up to one 8192-byte buffer, and a stream
                    // that ends early still counts as success.
                    if (totalRead >= preloadSize) break
                }
            } finally {
                input.close()
                connection.disconnect()
            }
            return true
        } catch (e: Exception) {
            Log.e("PreloadManager", "Error preloading $rawUrl", e)
            return false
        }
    }

    fun setPreloadCompleteCallback(url: String, callback: () -> Unit) {
        completeCallbacks[url] = callback
    }

    private fun markPreloadComplete(url: String) {
        preloadedUrls[url] = true
        // Removing the callback before invoking it fires each callback at most once, on the
        // executor thread; a callback set after the URL is preloaded is never called.
        completeCallbacks.remove(url)?.invoke()
    }


    fun addPreloadTask(rawUrl: String, position: Int, priority: Int) {
        if (isPreloaded(rawUrl)) {
            return
        }
        if (preloadingTasks.size >= 5) {
            return
        }
        // putIfAbsent allows only one submission per URL even when callers race, and the finally
        // block frees the slot whether the read succeeded, failed or threw.
        if (preloadingTasks.putIfAbsent(rawUrl, true) == null) {
            executor.submit {
                try {
                    if (preloadData(rawUrl)) {
                        markPreloadComplete(rawUrl)
                    }
                } catch (e: Exception) {
                    Log.e("PreloadManager", "Preload failed for $rawUrl", e)
                } finally {
                    preloadingTasks.remove(rawUrl)
                }
            }
        }
    }
    fun getPlayUrl(rawUrl: String): String {
        return proxyCacheServer.getProxyUrl(rawUrl)
    }
    fun isPreloaded(rawUrl: String): Boolean {
        return preloadedUrls[rawUrl] == true
    }

    fun removePreloadTask(rawUrl: String) {
        // Only the tracking entry is dropped; a task already submitted keeps running, and the same
        // URL can be submitted again.
        preloadingTasks.remove(rawUrl)
    }
    fun removeAllPreloadTasks(){
        preloadingTasks.clear()
    }

    companion object {
        @Volatile
        private var instance: PreloadManager? = null
        fun getInstance(context: Context): PreloadManager {
            return instance ?: synchronized(this) {
                instance ?: PreloadManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
