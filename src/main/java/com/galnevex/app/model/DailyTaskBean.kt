/*
 * A daily task from getUserDailyTasks, with its integral.
 */
package com.galnevex.app.model

data class DailyTaskBean(val id: Int = 0, val title: String = "", val integral: Int = 0)
