/*
 * Holds the current user id in memory, empty until set.
 */
package com.galnevex.app.viewmodel

object AppConfigModel {
    var currentUserId = ""
}
