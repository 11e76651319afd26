/*
 * Share data from getShareInfo: URL, invite code, qr_code.
 */
package com.galnevex.app.model

data class ShareInfoBean(val share_url: String = "", val invite_code: String = "", val qr_code: String = "")
