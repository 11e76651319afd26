/*
 * Shows the stored nickname and avatar and changes the avatar through UserInfoViewModel. A tap on
 * the avatar asks for the avatar list, and the answer opens a dialog that lists each avatar
 * string. A pick goes to AvatarSelectedCallback, and when changeAvatarData fires, avatarUrl is
 * saved to MMKVUtil and shown again.
 */
package com.galnevex.app.ui.mine

import android.app.AlertDialog
import android.view.View
import com.galnevex.app.R
import com.galnevex.app.databinding.ActivityMineUserInfoBinding
import com.galnevex.app.viewmodel.UserInfoViewModel
import com.sylatro.library.base.activity.BaseVMActivity
import com.sylatro.library.util.MMKVUtil
import com.sylatro.library.util.image.GlideUtil

/** The user's avatar and nickname; the avatar can be changed and the password opened. */
class MineUserInfoActivity : BaseVMActivity<UserInfoViewModel, ActivityMineUserInfoBinding>() {
    /** The URL of the avatar picked last; stored and shown once the server takes it. */
    var avatarUrl = ""

    override fun getRootLayout(): View {
        // mBinding must be set here, because BaseVMActivity calls getRootLayout before initData
        // reads it.
        mBinding = ActivityMineUserInfoBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        avatarUrl = MMKVUtil.avatar
        mBinding.tvNickname.text = MMKVUtil.nickname
        showAvatar()
    }

    private fun showAvatar() {
        // Corners of 40 dp; ic_default_big shows while loading and when the load fails.
        GlideUtil.loadOval(this, mBinding.ivAvatar, avatarUrl, 40, R.drawable.ic_default_big)
    }

    override fun createObserver() {
        mViewModel.avatarListData.observe(this) { avatars ->
            val callback = AvatarSelectedCallback(this)
            // Dialog items keep the list's order, so which indexes straight back into avatars.
            AlertDialog.Builder(this)
                .setItems(avatars.map { it.avatar }.toTypedArray()) { _, which -> callback(avatars[which]) }
                .show()
        }
        mViewModel.changeAvatarData.observe(this) {
            // The answer's data is not read; only the locally held avatarUrl is stored.
            MMKVUtil.avatar = avatarUrl
            showAvatar()
        }
    }

    override fun setListener() {
        mBinding.ivAvatar.setOnClickListener { mViewModel.requestAvatarList() }
        mBinding.tvModifyPwd.setOnClickListener { ModifyPwdActivity.startActivity(this) }
    }
}
