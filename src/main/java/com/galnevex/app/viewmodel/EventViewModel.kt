/*
 * App makes one shared instance to carry events across screens.
 */
package com.galnevex.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EventViewModel : ViewModel() {
    /** false once the user is logged out. */
    val loginChange = MutableLiveData<Boolean>()
}
