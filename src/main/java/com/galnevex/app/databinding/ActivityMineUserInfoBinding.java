/*
 * Holds the root LinearLayout of activity_mine_user_info and finds the avatar image and the
 * nickname and modify-password texts by id once, in the constructor. inflate builds the layout
 * with no parent and hands it to bind, which casts the root.
 */
package com.galnevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnevex.app.R;

/** View binding for layout activity_mine_user_info. */
public final class ActivityMineUserInfoBinding {
    private final LinearLayout rootView;
    public final ImageView ivAvatar;
    public final TextView tvModifyPwd;
    public final TextView tvNickname;

    private ActivityMineUserInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, and the field then stays null.
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvModifyPwd = rootView.findViewById(R.id.tv_modify_pwd);
        tvNickname = rootView.findViewById(R.id.tv_nickname);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMineUserInfoBinding inflate(LayoutInflater inflater) {
        // The null parent and false attach leave the view unattached; the caller places getRoot,
        // as BaseVMActivity does inside mRootView.
        return bind(inflater.inflate(R.layout.activity_mine_user_info, null, false));
    }

    public static ActivityMineUserInfoBinding bind(View rootView) {
        // Throws ClassCastException if the view is not a LinearLayout.
        return new ActivityMineUserInfoBinding((LinearLayout) rootView);
    }
}
