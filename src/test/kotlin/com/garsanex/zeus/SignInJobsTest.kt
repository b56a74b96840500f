/*
 * Checks sign-in and sign-out against the App class and the static ServerApi fields. It covers
 * start-up reading a stored user from shared preferences, SMS sign-in with its countdown and input
 * checks, and WeChat sign-in with WeChat absent. It also covers forced sign-out when the stored
 * token has been replaced, and sign-out from settings. Tests read what was stored through stored()
 * and the push alias answers through the JPushTagAlias log. signOut clears the login after every
 * test because ServerApi values outlive each test.
 */
package com.garsanex.zeus

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.garsanex.jupiter.common.utils.rongim.SampleExtensionModule
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.presenter.LoginHelper
import com.garsanex.zeus.view.activity.LoginActivity
import com.garsanex.zeus.view.activity.MainActivity
import com.garsanex.zeus.view.activity.SettingActivity
import com.garsanex.zeus.view.activity.WebViewActivity
import com.garsanex.zeus.view.activity.WelcomeActivity
import com.garsanex.zeus.view.ui.dialog.CustomBaseDialog
import com.hss01248.dialog.MyActyManager
import com.squareup.leakcanary.RefWatcher
import io.rong.imkit.RongExtensionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Start-up, phone and WeChat sign-in, the push alias, forced sign-out and sign-out from settings. */
@RunWith(AppTestRunner::class)
class SignInJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    /** ServerApi is static and outlives the test: leave no signed-in user behind. */
    @After
    fun signOut() = app.clearLogin()

    /**
     * All entries in the app's preference file; the tests expect it to be empty after any sign-out
     * or failed sign-in.
     */
    private fun stored() = app.getSharedPreferences(Constant.FILE_NAME, 0).all

    /** The JPush alias results that reached TagAliasOperatorHelper through MyJPushMessageReceiver. */
    private fun aliasResults() = ShadowLog.getLogsForTag("JPushTagAlias").map { it.msg }

    /**
     * Fills phone and code, sets the agreement box, and taps submit, so every check runs through
     * the same button.
     */
    private fun typeIn(login: LoginActivity, phone: String, code: String, agree: Boolean) {
        login.findViewById<TextView>(R.id.et_login_mobile).text = phone
        login.findViewById<TextView>(R.id.et_login_code).text = code
        login.findViewById<CheckBox>(R.id.cb_login_checkbox).isChecked = agree
        login.findViewById<View>(R.id.btn_login_submit).performClick()
        settle()
    }

    @Test
    fun startUpReadsTheStoredUserAndSetsUpTheServices() {
        val user = listOf(Constant.USER_ID to "4711", Constant.TOKEN to "t4711", Constant.USER_NAME to "老用户",
            Constant.RONGYUN_TOKEN to "rc:4711", Constant.AVATAR to "http://127.0.0.1/a.png")
        // Stores a user, then blanks USER_ID, so the assertion below passes only if onCreate
        // reloads the user from preferences.
        for ((key, value) in user) SharedPreferencesUtils.put(app, key, value)
        ServerApi.USER_ID = ""
        app.onCreate()

        // Every stored value must reach its ServerApi field, in the same order as the list above.
        assertEquals(user.map { it.second }, listOf(ServerApi.USER_ID, ServerApi.TOKEN, ServerApi.USER_NAME,
            ServerApi.RONGYUN_TOKEN, ServerApi.AVATAR_URL))
        assertTrue(App.isLogin)
        assertEquals("1.0.2", ServerApi.APP_VERSION)
        assertTrue(Fresco.hasBeenInitialized())
        assertSame(RefWatcher.DISABLED, App.refWatcher)
        // The chat input offers the app's own module instead of the default one
        assertEquals(listOf(SampleExtensionModule::class.java),
            RongExtensionManager.getInstance().extensionModules.map { it.javaClass })
        val screen = launch(WelcomeActivity::class.java)
        // The activity manager used by the dialog library must track the launched screen as
        // current.
        assertSame(screen, MyActyManager.getInstance().currentActivity)
    }

    @Test
    fun phoneAndSmsCodeSignInOpensMain() {
        val login = launch(LoginActivity::class.java)
        val getCode = login.findViewById<TextView>(R.id.btn_login_get_code)
        login.findViewById<TextView>(R.id.et_login_mobile).text = "13700000003"
        getCode.performClick()
        settle()
        // The countdown starts at 60s and blocks clicks.
        assertEquals("60s", getCode.text.toString())
        assertFalse(getCode.isClickable)
        // Idling the main looper for 61 seconds runs the countdown past zero, so the text resets
        // and the button can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(login.getString(R.string.login_verify_again), getCode.text.toString())
        assertTrue(getCode.isClickable)

        typeIn(login, "13700000003", "1234", true)
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, nextStarted(login)!!.component!!.className)
        assertTrue(login.isFinishing)
        val prefs = stored()
        assertEquals(ServerApi.USER_ID, prefs[Constant.USER_ID])
        assertTrue(ServerApi.USER_ID.isNotEmpty() && ServerApi.TOKEN.isNotEmpty())
        assertEquals(ServerApi.TOKEN, prefs[Constant.TOKEN])
        // For phone 13700000003 the stored name ends in that number's last four digits, and the
        // chat token is the user id with an rc: prefix.
        assertEquals("用户0003", prefs[Constant.USER_NAME])
        assertEquals("rc:" + ServerApi.USER_ID, prefs[Constant.RONGYUN_TOKEN])
        assertEquals("", prefs[Constant.AVATAR])
        assertTrue(App.isLogin)
        // The push alias is the user id (action 2), answered by the push service
        waitFor { aliasResults().isNotEmpty() }
        // The last alias answer must be action 2 with any sequence number and exactly the new user
        // id.
        assertTrue(aliasResults().last().matches(Regex("alias action 2 done, sequence \\d+, alias ${ServerApi.USER_ID}")))
    }

    @Test
    fun signInChecksPhoneCodeAndAgreement() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.et_login_mobile).text = "1370000000"
        login.findViewById<View>(R.id.btn_login_get_code).performClick()
        // A 10-digit number is rejected before any code is requested, and the button keeps its
        // original text.
        assertEquals(login.getString(R.string.logout_correct_mobile), latestToast())
        assertEquals("获取验证码", login.findViewById<TextView>(R.id.btn_login_get_code).text.toString())

        // Each triple is phone, code and agreement; a 10-digit phone, a 3-digit code or an
        // unticked box each gives its own toast.
        for ((typed, toast) in listOf(Triple("1370000000", "1234", true) to R.string.logout_correct_mobile,
                Triple("13700000004", "123", true) to R.string.login_code_error,
                Triple("13700000004", "1234", false) to R.string.login_toast_aggress)) {
            typeIn(login, typed.first, typed.second, typed.third)
            assertEquals(login.getString(toast), latestToast())
        }
        // A well-formed but wrong code passes the local checks and is refused by the backend, so
        // no screen starts and nothing is stored.
        typeIn(login, "13700000004", "9999", true)
        assertEquals("验证码错误", latestToast())
        assertEquals(null, nextStarted(login))
        assertTrue(stored().isEmpty())

        // The agreement link opens the web page screen with the agreement URL on the backend host
        // and its title.
        login.findViewById<View>(R.id.tv_agreement).performClick()
        val page = nextStarted(login)!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(ServerApi.HOST + "/useragree/useragree.html", page.getStringExtra("url"))
        assertEquals("用户协议及隐私条款", page.getStringExtra("title"))
    }

    @Test
    fun weChatSignInAnswersThatWeChatIsMissing() {
        val login = launch(LoginActivity::class.java)
        LoginHelper(login, login).wxLogin()
        settle()
        assertEquals("抱歉，您尚未安装微信", latestToast())
        assertEquals(null, nextStarted(login))
    }

    @Test
    fun aReplacedTokenSignsOutAndSaysWhy() {
        // Signing in twice gives the same user a new token. Putting the old token back into
        // preferences and calling resetLogin leaves the app holding a token the backend has
        // replaced.
        signIn("13700000031")
        val old = ServerApi.TOKEN
        signIn("13700000031") // the same user signs in on another phone
        SharedPreferencesUtils.put(app, Constant.TOKEN, old)
        app.resetLogin()

        // Opening the main screen with that token clears the user and shows the reason in a
        // dialog.
        launch(MainActivity::class.java)
        assertEquals("", ServerApi.USER_ID)
        assertFalse(App.isLogin)
        assertTrue(stored().isEmpty())
        val dialog = ShadowDialog.getLatestDialog() as CustomBaseDialog
        assertTrue(dialog.isShowing)
        assertEquals("您的账号在其他手机登录，如非本人操作请尽快修改密码！",
            dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        // Sign-out removes the push alias, reported as action 3.
        assertTrue(aliasResults().any { it.startsWith("alias action 3 done") })
    }

    @Test
    fun signOutFromSettingsClearsTheUserAndOpensLogin() {
        signIn("13700000030")
        val main = launch(MainActivity::class.java)
        val setting = launch(SettingActivity::class.java)
        setting.findViewById<View>(R.id.btn_exit).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomBaseDialog
        assertEquals("您确定要退出登录吗?", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        // The ok button of the confirm dialog performs the sign-out.
        dialog.findViewById<View>(R.id.iv_ok).performClick()
        settle()

        assertFalse(dialog.isShowing)
        assertEquals("", ServerApi.USER_ID)
        assertFalse(App.isLogin)
        assertTrue(stored().isEmpty())
        assertEquals(LoginActivity::class.java.name, nextStarted(setting)!!.component!!.className)
        // Both the main and the settings screens are finishing, so the back stack holds only the
        // login screen.
        assertTrue(main.isFinishing && setting.isFinishing)
        assertTrue(aliasResults().last().startsWith("alias action 3 done"))
    }
}
