/*
 * Keeps one shared registry of video players keyed by a string tag, so screens can find or release
 * a player, or pass a back press to it, by that tag. The single instance is created lazily, and
 * the shared player config in the companion is swapped under a lock. Lookups on a tag that was
 * never added do nothing or return false or null.
 */
package com.galnevex.app.dkplayer.util

import com.sylatro.library.ext.toJson

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoViewConfig

class VideoViewManager2 private constructor() {
    companion object {
        @get:JvmName("lazyInstance")
        private val instance: VideoViewManager2 by lazy { VideoViewManager2() }
        fun getInstance():VideoViewManager2 {
            return instance
        }

        //配置
        var config: VideoViewConfig = VideoViewConfig.newBuilder().build()
            set(value) {
                // Identity comparison, checked again inside the lock, skips the write when the
                // same config object is assigned again.
                if (field !== value) {
                    synchronized(VideoViewConfig::class.java) {
                        if (field !== value) {
                            field = value
                        }
                    }
                }
            }
    }

    // 视频播放器集合
    private val videoViews = LinkedHashMap<String, BaseVideoView<*>>()

    /**
     * 添加播放器
     *
     * @param videoView
     * @param tag       key
     */
    fun add(videoView: BaseVideoView<*>, tag: String) {
        // Reusing a tag releases the old player first, and removing before reinserting moves the
        // tag to the end of the insertion-ordered map that getVideoViewTags lists.
        val old = videoViews[tag]
        if (old != null) {
            old.release()
            remove(tag)
        }
        videoViews[tag] = videoView
    }

    /**
     * 移除保存的播放器
     *
     * @param tag
     */
    fun remove(tag: String) {
        videoViews.remove(tag)
    }

    /**
     * 移除所有保存的播放器
     */
    fun removeAll() {
        videoViews.clear()
    }

    /**
     * 释放指定播放器资源
     *
     * @param tag
     */
    fun releaseByTag(tag: String, removeFromList: Boolean= true) {
        val videoView = videoViews[tag]
        // With removeFromList false, the released player stays registered, so get still returns
        // it.
        videoView?.release()
        if(removeFromList){
            remove(tag)
        }
    }

    /**
     * 处理返回键逻辑
     *
     * @return true:处理了返回键事件
     */
    fun onBackPress(tag: String): Boolean {
        val videoView = videoViews[tag]
        return videoView?.onBackPressed() ?: false
    }

    /**
     * get
     *
     * @param tag
     */
     operator fun get(tag: String): BaseVideoView<*>? {
        return videoViews[tag]
    }
     fun getVideoViewTags(): String {
        return toJson(videoViews.keys.toMutableList())
    }
}
