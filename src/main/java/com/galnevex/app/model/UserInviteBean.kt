package com.galnevex.app.model

/** Invited users: their count, and one page of them for act=list. */
data class UserInviteBean(val total: Int = 0, val list: List<Map<String, Any>> = emptyList())
