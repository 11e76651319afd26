package com.galnevex.app.model

/** An ad; content is its icon URL. */
data class AdsBean(val name: String = "", val content: String = "")
