/*
 * Tests of the player helpers: VideoViewManager2, a shared registry of VideoView instances by tag,
 * and PreloadManager, which caches the start of a video through the local proxy. CountingVideoView
 * counts release calls, so the tests can see when the manager releases a player.
 */
package com.galnevex.app

import android.content.Context
import com.galnevex.app.dkplayer.util.VideoViewManager2
import com.galnevex.app.dkplayer.util.cache.PreloadManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewConfig
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    class CountingVideoView(context: Context) : VideoView(context) {
        var releases = 0

        override fun release() {
            releases++
            super.release()
        }
    }

    @Test
    fun playersAreRegisteredByTag() {
        val manager = VideoViewManager2.getInstance()
        // The manager comes from getInstance and keeps players between tests, so it is emptied
        // first.
        manager.removeAll()
        val (first, detail, second) = List(3) { CountingVideoView(context) }
        manager.add(first, "list")
        manager.add(detail, "detail")
        // Adding a second player under an existing tag releases the first one once and replaces
        // it.
        manager.add(second, "list")
        assertEquals(1, first.releases)
        assertSame(second, manager["list"])
        assertEquals("[\"detail\",\"list\"]", manager.getVideoViewTags())
        // With false, the player is released but stays registered; the default form also removes
        // it.
        manager.releaseByTag("detail", false)
        assertEquals(1, detail.releases)
        assertSame(detail, manager["detail"])
        manager.releaseByTag("detail")
        assertNull(manager["detail"])
        assertFalse(manager.onBackPress("none"))
        val config = VideoViewConfig.newBuilder().build()
        VideoViewManager2.config = config
        assertSame(config, VideoViewManager2.config)
    }

    @Test
    fun preloadCachesTheStartOfAVideoThroughTheProxy() {
        val video = ByteArray(200_000) { (it % 251).toByte() }
        val origin = MockWebServer()
        origin.enqueue(MockResponse().setBody(Buffer().write(video)))
        val url = origin.url("/v/1.mp4").toString()
        val preload = PreloadManager.getInstance(context)
        val calls = AtomicInteger()
        // The callback is registered before the task is added, so the single completion call is
        // counted.
        preload.setPreloadCompleteCallback(url) { calls.incrementAndGet() }
        preload.addPreloadTask(url, 0, 0)
        waitFor { calls.get() > 0 }
        assertTrue(preload.isPreloaded(url))
        assertEquals(1, calls.get())
        assertTrue(preload.getPlayUrl(url).startsWith("http://127.0.0.1:"))
        // single() fails unless exactly one file is in the cache dir, and its first 40,000 bytes
        // must match the video's.
        val cached = File(context.cacheDir, "video-cache").listFiles()!!.single()
        assertTrue(cached.length() >= 40_000)
        assertTrue(cached.readBytes().take(40_000).toByteArray().contentEquals(video.copyOf(40_000)))
        origin.shutdown()
    }
}
