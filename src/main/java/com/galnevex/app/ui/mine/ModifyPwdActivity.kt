/*
 * Lets the user choose a new password, entered twice. Every edit or eye toggle calls
 * updatePasswordHints, which colours the first field by its length and then calls
 * updateSaveButtonState. That method enables the save button only when both fields match, contain
 * a letter and a digit, and are 8 to 25 characters long. The save click runs its own checks before
 * calling the view model. A non-null changePwdData result clears the stored session, posts a
 * logged-out state, sets IS_DONE and finishes the screen.
 */
package com.galnevex.app.ui.mine

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.sylatro.library.base.activity.BaseVMActivity
import com.sylatro.library.ext.showLoadingExt
import com.sylatro.library.util.LogUtil
import com.sylatro.library.util.MMKVUtil
import com.sylatro.library.util.showToast
import com.galnevex.app.App
import com.galnevex.app.R
import com.galnevex.app.databinding.ActivityModifyPwdBinding
import com.galnevex.app.utils.config.IS_DONE
import com.galnevex.app.viewmodel.AppConfigModel
import com.galnevex.app.viewmodel.UserInfoViewModel

class ModifyPwdActivity : BaseVMActivity<UserInfoViewModel, ActivityModifyPwdBinding>() {
    /**
     * Whether the first field shows plain text; starts false, so the field starts masked. The eye
     * icon flips it.
     */
    private var passwordVisible = false
    private var reEnterPasswordVisible = false
    /**
     * Trimmed copies of both fields; only the save click writes them, just before they are sent to
     * the view model.
     */
    private var password: String = ""
    private var reEnteredPassword: String = ""

    /**
     * Set true once the change succeeds; onResume checks it and finishes the screen if it is still
     * set.
     */
    private var passwordChanged = false

    companion object {
        /**
         * If context is null, the intent is built but nothing is started.
         */
        fun startActivity(context: Context?) {
            val intent = Intent(context, ModifyPwdActivity::class.java)
            context?.startActivity(intent)
        }
    }


    override fun getRootLayout(): View {
        // Inflates the binding and stores it in mBinding, which every other method here reads.
        mBinding = ActivityModifyPwdBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        super.initData()
        mRootView.hideTitleBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createObserver() {
        super.createObserver()
        // Any non-null emission is treated as success; null values are skipped by the let.
        mViewModel.changePwdData.observe(this) {
            it?.let {
                showToast("修改成功")
                // Clears every stored session field so that the user must sign in again with the
                // new password.
                MMKVUtil.setIsLogin(false)
                MMKVUtil.token = ""
                MMKVUtil.refreshToken = ""
                MMKVUtil.userId = ""
                MMKVUtil.avatar = ""
                MMKVUtil.nickname = ""
                MMKVUtil.uid = ""

                AppConfigModel.currentUserId = ""
                // Posting false to the shared loginChange lets other observers of that LiveData
                // react to the logout.
                App.eventViewModelInstance.loginChange.value = false

                // Clearing the text fires both text watchers, which rerun the hint and save-button
                // updates on the empty fields.
                mBinding.etPassword.setText("")
                mBinding.etReEnterPassword.setText("")

                mBinding.tvPasswordInfo.setTextColor(resources.getColor(R.color.text_hint_color))
                mBinding.tvForgotPassword.setTextColor(resources.getColor(R.color.text_hint_color))

                mBinding.btnSave.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
                mBinding.btnSave.setTextColor(resources.getColor(R.color.button_login_text_color_hint))
                // The screen finishes here and does not resume, so IS_DONE is set here as well.
                passwordChanged = true
                IS_DONE = true
                // Finishing here means onResume is normally not reached again with passwordChanged
                // set.
                finish()
            }
        }
    }

    override fun setListener() {
        super.setListener()
        mBinding.apply {
            ivBack.setOnClickListener {
                onBackPressed()
            }

            // Tapping the root layout hides the keyboard for whichever field holds it.
            cl.setOnClickListener {
                etPassword.hideKeyboard()
                etReEnterPassword.hideKeyboard()
            }

            ivEye.setOnClickListener {
                if (passwordVisible) {
                    ivEye.setImageResource(R.drawable.ic_eye_close)
                    // Changing inputType can move the cursor, so setSelection below puts it back
                    // at the end of the text.
                    etPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    passwordVisible = false
                } else {
                    ivEye.setImageResource(R.drawable.ic_eye_open)
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT
                    passwordVisible = true
                }
                // Re-applies the colours and the save-button state after the input type changes.
                updatePasswordHints()
                etPassword.setSelection(etPassword.text.length)
            }

            ivEyeReEnter.setOnClickListener {
                if (reEnterPasswordVisible) {
                    ivEyeReEnter.setImageResource(R.drawable.ic_eye_close)
                    etReEnterPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    reEnterPasswordVisible = false
                } else {
                    ivEyeReEnter.setImageResource(R.drawable.ic_eye_open)
                    etReEnterPassword.inputType = InputType.TYPE_CLASS_TEXT
                    reEnterPasswordVisible = true
                }
                updatePasswordHints()
                etReEnterPassword.setSelection(etReEnterPassword.text.length)
            }

            etPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Every edit of the first field reruns the length colours and the save-button
                    // check.
                    updatePasswordHints()
                }
            })


            etReEnterPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The confirm field affects only the match check, but it goes through
                    // updatePasswordHints so both updates stay together.
                    updatePasswordHints()
                }
            })

            btnSave.setOnClickListener {
                // The checks run in order and each failure shows one toast and stops: first field
                // empty, confirm field empty, either trimmed value under 6 characters, then a
                // mismatch. For example, "abc123" and "abc123 " both trim to "abc123", which is 6
                // characters and equal, so the request is sent.
                if (etPassword.text.isNotEmpty()) {
                    password = etPassword.text.toString().trim()
                    if (etReEnterPassword.text.isNotEmpty()) {
                        reEnteredPassword = etReEnterPassword.text.toString().trim()
                        if (password.length >= 6 && reEnteredPassword.length >= 6) {
                            if (password != reEnteredPassword) {
                                showToast("请保证两次密码输入一致")
                            } else {
                                // The loading view is shown before the request; the changePwdData
                                // observer reacts to the result.
                                showLoadingExt(false)
                                mViewModel.requestChangePassWord(password, reEnteredPassword)
                            }
                        } else {
                            showToast("请设置6位及以上密码")
                        }
                    } else {
                        showToast("请确认密码")
                    }
                } else {
                    showToast("请输入密码")
                }
            }
        }
    }

    private fun updatePasswordHints() {
        val password = mBinding.etPassword.text.toString()
        // The length is counted on the untrimmed text. For example, 8 characters gives the correct
        // colour, 7 gives the warning colour, and 0 gives the hint colour.
        val isValidLength = password.length in 8..25

        mBinding.apply {
            // Branches are tried in order, so the else branch covers lengths 1 to 7 and anything
            // over 25.
            when {
                isValidLength -> {
                    // This branch does not recolour viewPassword; updateSaveButtonState sets that
                    // line's colour right after.
                    mBinding.tvForgotPassword.setTextColor(resources.getColor(R.color.tv_password_info_correct_color))

                    etPassword.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@ModifyPwdActivity,
                            R.color.tv_password_info_correct_color
                        )
                    )
                }

                password.isEmpty() -> {
                    tvForgotPassword.setTextColor(resources.getColor(R.color.text_hint_color))
                    viewPassword.setBackgroundColor(resources.getColor(R.color.edittext_hint_color))

                    etPassword.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@ModifyPwdActivity,
                            R.color.edittext_hint_color
                        )
                    )
                }

                else -> {
                    mBinding.tvForgotPassword.setTextColor(resources.getColor(R.color.tv_password_info_color))
                    mBinding.viewPassword.setBackgroundColor(resources.getColor(R.color.tv_password_info_color))

                    etPassword.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@ModifyPwdActivity,
                            R.color.tv_password_info_color
                        )
                    )
                }
            }
        }

        // Runs last, so the button state reflects the same edit that set the colours.
        updateSaveButtonState()
    }

    private fun updateSaveButtonState() {
        mBinding.apply {

            // Requires at least one ASCII letter and one digit anywhere in the text. For example,
            // "abcd1234" matches and "abcdefgh" does not.
            val passwordPattern = "^(?=.*[a-zA-Z])(?=.*\\d).+$".toRegex()

            // Both fields are compared untrimmed. For example, "abc12345" in both fields passes
            // every test, while "abc1234" fails the 8 to 25 length test.
            val isPasswordCorrect = etPassword.text.toString() == etReEnterPassword.text.toString()
                    && etPassword.text.isNotEmpty()
                    && etReEnterPassword.text.isNotEmpty()
                    && etPassword.text.toString().matches(passwordPattern)
                    && etPassword.text.toString().length in 8..25

            if (isPasswordCorrect) {
                LogUtil.d("Condition True")
                btnSave.isClickable = true
                // isEnabled is toggled together with isClickable, so the click listener fires only
                // in this state.
                btnSave.isEnabled = true
                btnSave.setBackgroundResource(R.drawable.button_login_signup_bg)
                btnSave.setTextColor(resources.getColor(R.color.white))

                tvPasswordInfo.setTextColor(resources.getColor(R.color.tv_password_info_correct_color))
                viewPassword.setBackgroundColor(resources.getColor(R.color.tv_password_info_correct_color))
                viewReEnterPassword.setBackgroundColor(resources.getColor(R.color.tv_password_info_correct_color))

            } else {
                LogUtil.d("Condition False")
                btnSave.isClickable = false
                btnSave.isEnabled = false
                btnSave.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
                btnSave.setTextColor(resources.getColor(R.color.button_login_text_color_hint))

                // Only the failing branch sets the text colour of the first field.
                etPassword.setTextColor(resources.getColor(R.color.white))
                tvPasswordInfo.setTextColor(resources.getColor(R.color.text_hint_color))
                viewPassword.setBackgroundColor(resources.getColor(R.color.edittext_hint_color))
                viewReEnterPassword.setBackgroundColor(resources.getColor(R.color.edittext_hint_color))
            }
        }
    }

    private fun EditText.hideKeyboard() {
        // getSystemService here resolves to the activity, because the EditText receiver has no
        // such method. Flag 0 requests no special hide behaviour.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.windowToken, 0)
    }

    override fun onResume() {
        super.onResume()
        // Finishes the screen, sets IS_DONE and resets the flag so that this branch runs at most
        // once per successful change.
        if (passwordChanged) {
            finish()
            IS_DONE = true
            passwordChanged = false
        }
    }
}
