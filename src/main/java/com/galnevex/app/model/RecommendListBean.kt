/*
 * A recommended item; cover, label and type_name may be null.
 */
package com.galnevex.app.model

data class RecommendListBean(
    val cover: String? = null,
    val name: String = "",
    val label: String? = null,
    val type_name: String? = null,
    var dynamic: String = ""
)
