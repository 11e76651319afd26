/*
 * A collected movie; cover and label may be null.
 */
package com.galnevex.app.model

data class ColllectItemBean(
    val movie_cover: String? = null,
    val movie_name: String = "",
    val type_name: String = "",
    val label: String? = null,
    var movie_dynamic: String = ""
)
