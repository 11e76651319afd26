/*
 * Handles an avatar pick: a null pick does nothing; otherwise the view model gets the id as text,
 * and the activity stores the avatar in avatarUrl.
 */
package com.galnevex.app.ui.mine

import com.galnevex.app.model.Avatar

internal class AvatarSelectedCallback(private val activity: MineUserInfoActivity) : ((Avatar?) -> Unit) {
    override fun invoke(selected: Avatar?) {
        if (selected != null) {
            activity.mViewModel.changeAvatar(selected.id.toString())
            activity.avatarUrl = selected.avatar
        }

    }
}
