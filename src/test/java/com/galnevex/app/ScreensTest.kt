/*
 * Robolectric tests that build the app's screens and drive them against a fresh ApiServer, started
 * before each test and shut down after it. They cover the launcher screen, choosing an avatar from
 * a dialog, the password screen's enabling rules, toasts and session clearing, and the play
 * resource list. Results are read from views, toasts and MMKVUtil. Where the server keeps a
 * change, a second request reads it back.
 */
package com.galnevex.app

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnevex.app.server.ApiServer
import com.galnevex.app.ui.mine.MineUserInfoActivity
import com.galnevex.app.ui.mine.ModifyPwdActivity
import com.galnevex.app.ui.player.VideoPlayResourceListActivity
import com.galnevex.app.utils.config.IS_DONE
import com.galnevex.app.viewmodel.AppConfigModel
import com.galnevex.app.viewmodel.UserInfoViewModel
import com.galnevex.app.viewmodel.UserViewModel
import com.sylatro.library.util.Constants
import com.sylatro.library.util.MMKVUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private lateinit var api: ApiServer
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        api = startApiServer()
    }

    @After
    fun tearDown() = api.server.shutdown()

    /** The app's start: the launcher screen from the launcher intent, as a device opens it. */
    @Test
    fun appStartsOnTheUserInfoScreen() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher activity is found through the package manager, as on a device, and cast to
        // MineUserInfoActivity. Its setup must store the screen width and height in MMKV.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<MineUserInfoActivity>, launch).setup().get()
        assertEquals(app.resources.displayMetrics.widthPixels, MMKVUtil.getInt(Constants.KEY_SCREENWIDTH))
        assertEquals(app.resources.displayMetrics.heightPixels, MMKVUtil.getInt(Constants.KEY_SCREENHEIGHT))
        assertEquals("林小雨", activity.findViewById<TextView>(R.id.tv_nickname)!!.text.toString())
        activity.findViewById<View>(R.id.tv_modify_pwd)!!.performClick()
        assertEquals(ModifyPwdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickedAvatarIsStoredAtTheServerAndShown() {
        val activity = Robolectric.buildActivity(MineUserInfoActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_avatar)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        // Picking the dialog's third item is expected to set avatar/3.png both in MMKVUtil and on
        // the activity.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(2)
        waitFor { MMKVUtil.avatar == "avatar/3.png" }
        assertEquals("avatar/3.png", activity.avatarUrl)
        // A fresh view model reads the user back from the server, showing the avatar was stored
        // there and not only locally.
        val user = UserViewModel()
        user.requestUserInfoData(false)
        waitFor { user.userInfoData.value != null }
        assertEquals("avatar/3.png", user.userInfoData.value!!.avatar)
    }

    private fun typePasswords(activity: ModifyPwdActivity, password: String, again: String): View {
        // Setting text through the TextView fires its text watchers as typing would, so the
        // button's enabled state is recomputed.
        activity.findViewById<TextView>(R.id.et_password)!!.text = password
        activity.findViewById<TextView>(R.id.et_re_enter_password)!!.text = again
        return activity.findViewById(R.id.btn_save)!!
    }

    @Test
    fun saveIsEnabledOnlyForAMatchingPairWithLetterDigitAndEightCharacters() {
        val activity = Robolectric.buildActivity(ModifyPwdActivity::class.java).setup().get()
        // Saving stays disabled for a mismatched pair, for letters only and for seven characters;
        // a matched eight-character pair of letters and digits enables it.
        assertFalse(typePasswords(activity, "abc12345", "abc12346").isEnabled)
        assertFalse(typePasswords(activity, "abcdefgh", "abcdefgh").isEnabled)
        assertFalse(typePasswords(activity, "abc1234", "abc1234").isEnabled)
        assertTrue(typePasswords(activity, "new12345", "new12345").isEnabled)
        // performClick runs the listener even on a disabled button, so these clicks reach the save
        // checks. A mismatch gives its toast first; a matching three-character pair then gives the
        // six-character minimum toast.
        typePasswords(activity, "abc123", "abc124").performClick()
        assertEquals("请保证两次密码输入一致", ShadowToast.getTextOfLatestToast())
        typePasswords(activity, "ab1", "ab1").performClick()
        assertEquals("请设置6位及以上密码", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savingANewPasswordClearsTheSessionAndFinishes() {
        // The id is set to a non-empty value so that clearing it to an empty string can be seen.
        AppConfigModel.currentUserId = "10001"
        val activity = Robolectric.buildActivity(ModifyPwdActivity::class.java).setup().get()
        typePasswords(activity, "new12345", "new12345").performClick()
        // The change has gone through once the activity finishes. The session must then be cleared
        // and loginChange posted as false.
        waitFor { activity.isFinishing }
        assertTrue(IS_DONE)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertFalse(MMKVUtil.isLogin())
        assertEquals("", MMKVUtil.token)
        assertEquals("", AppConfigModel.currentUserId)
        assertEquals(false, App.eventViewModelInstance.loginChange.value)
        // Logged in again, the same password is now the current one at the server.
        MMKVUtil.setIsLogin(true)
        MMKVUtil.token = "token-lin"
        val again = UserInfoViewModel()
        // The server now holds new12345 as the password, so it refuses the same value as matching
        // the old one.
        again.requestChangePassWord("new12345", "new12345")
        waitFor { again.toastChange.value != null }
        assertEquals("新密码不能与旧密码相同", again.toastChange.value)
    }

    @Test
    fun refusedPasswordKeepsTheSessionAndShowsTheServerMessage() {
        val activity = Robolectric.buildActivity(ModifyPwdActivity::class.java).setup().get()
        // The test expects abc12345 to be the user's current password at the server, so the change
        // is refused. The server's message is toasted, and both the session and the screen stay.
        typePasswords(activity, "abc12345", "abc12345").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("新密码不能与旧密码相同", ShadowToast.getTextOfLatestToast())
        assertTrue(MMKVUtil.isLogin())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun playResourceListShowsTheVideosItems() {
        // The activity reads vodId and second from its intent; video 101 is expected to have two
        // items.
        val intent = Intent(app, VideoPlayResourceListActivity::class.java).putExtra("vodId", 101).putExtra("second", "")
        val activity = Robolectric.buildActivity(VideoPlayResourceListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        waitFor { list.childCount == 2 }
        assertEquals("第1集", list.getChildAt(0).findViewById<TextView>(R.id.nameTv)!!.text.toString())
        assertEquals("剧集   高清", list.getChildAt(0).findViewById<TextView>(R.id.typeTv)!!.text.toString())
    }
}
