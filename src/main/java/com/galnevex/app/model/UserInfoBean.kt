/*
 * A user from getUserInfo; CacheUtil keeps it as JSON.
 */
package com.galnevex.app.model

data class UserInfoBean(
    val uid: String = "",
    val nickname: String = "",
    val avatar: String = "",
    var integral: Int = 0
)
