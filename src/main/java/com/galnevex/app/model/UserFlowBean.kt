package com.galnevex.app.model

/** An account's earnings: the total, and one page of records for act=list. */
data class UserFlowBean(val total: Int = 0, val list: List<Map<String, Any>> = emptyList())
