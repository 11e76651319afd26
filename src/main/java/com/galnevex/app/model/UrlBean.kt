package com.galnevex.app.model

/** The domains the app may use. */
data class UrlBean(val list: List<String> = emptyList())
