/*
 * A titled text from getIntegralRules or getInviteRules.
 */
package com.galnevex.app.model

data class RichTextBean(val title: String = "", val content: String = "")
