package com.galnevex.app.utils.config

/** Set once a password change has closed its screen. */
var IS_DONE = false
