package com.galnevex.app.model

/** One play resource of a video. */
data class VideoItemBean(val vod_name: String = "", val vodTypeName: String = "", val typeName: String = "")
