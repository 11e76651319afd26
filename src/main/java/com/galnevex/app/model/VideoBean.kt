/*
 * A video whose private fields are read through Java-style getters.
 */
package com.galnevex.app.model

class VideoBean(private val vod_id: Int = 0, private val vod_name: String = "", private val vod_pic: String = "") {
    fun getVodId() = vod_id
    fun getVodName() = vod_name
    fun getVodPic() = vod_pic
}
