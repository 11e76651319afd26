/*
 * One avatar choice; the picker dialog lists its avatar strings.
 */
package com.galnevex.app.model

data class Avatar(val id: Int = 0, val avatar: String = "")
