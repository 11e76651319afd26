/*
 * The token that requestTouristLogin answers with.
 */
package com.galnevex.app.model

data class RefreshTokenBean(val token: String = "")
