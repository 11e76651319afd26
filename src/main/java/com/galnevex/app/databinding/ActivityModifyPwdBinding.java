/*
 * Holds the root LinearLayout of activity_modify_pwd and finds its fields, buttons, icons and
 * texts by id once, in the constructor. inflate builds the layout without a parent and passes it
 * to bind, which casts the root and builds the object.
 */
package com.galnevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnevex.app.R;

/** View binding for layout activity_modify_pwd. */
public final class ActivityModifyPwdBinding {
    private final LinearLayout rootView;
    public final Button btnSave;
    public final LinearLayout cl;
    public final EditText etPassword;
    public final EditText etReEnterPassword;
    public final ImageView ivBack;
    public final ImageView ivEye;
    public final ImageView ivEyeReEnter;
    public final TextView tvForgotPassword;
    public final TextView tvPasswordInfo;
    public final View viewPassword;
    public final View viewReEnterPassword;

    /**
     * Every id is looked up once, so the fields keep pointing at these views for the binding's
     * life; an id absent from the layout leaves its field null.
     */
    private ActivityModifyPwdBinding(LinearLayout rootView) {
        this.rootView = rootView;
        btnSave = rootView.findViewById(R.id.btn_save);
        // cl is the root view itself, not a child looked up by id.
        cl = rootView;
        etPassword = rootView.findViewById(R.id.et_password);
        etReEnterPassword = rootView.findViewById(R.id.et_re_enter_password);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivEye = rootView.findViewById(R.id.iv_eye);
        ivEyeReEnter = rootView.findViewById(R.id.iv_eye_re_enter);
        tvForgotPassword = rootView.findViewById(R.id.tv_forgot_password);
        tvPasswordInfo = rootView.findViewById(R.id.tv_password_info);
        viewPassword = rootView.findViewById(R.id.view_password);
        viewReEnterPassword = rootView.findViewById(R.id.view_re_enter_password);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityModifyPwdBinding inflate(LayoutInflater inflater) {
        // The view is not attached to any parent here; the caller adds getRoot to its own
        // hierarchy.
        return bind(inflater.inflate(R.layout.activity_modify_pwd, null, false));
    }

    public static ActivityModifyPwdBinding bind(View rootView) {
        // Throws ClassCastException when the root is not a LinearLayout.
        return new ActivityModifyPwdBinding((LinearLayout) rootView);
    }
}
