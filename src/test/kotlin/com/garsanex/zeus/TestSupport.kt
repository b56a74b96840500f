package com.garsanex.zeus

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garsanex.utils.GsonUtils
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.request.LoginRequest
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.common.utils.SignUtil
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLEncoder

/** A user signed in on the backend replacement and stored the way LoginHelper stores one. */
fun signIn(phone: String): String {
    val data = GsonUtils.toJson(LoginRequest(phone, System.getProperty("backend.smsCode", "1234"), "0"))
    val url = ServerApi.HOST + ServerApi.Api.LOGIN_MOBILE + "?partner=" + Constant.PARTNER +
        "&sign=" + SignUtil.dataDealWith(data) + "&data=" + URLEncoder.encode(data, "utf-8")
    val user = JsonParser().parse(URL(url).readText()).asJsonObject.getAsJsonObject("data")
    val app = RuntimeEnvironment.getApplication() as App
    for ((key, field) in listOf(Constant.USER_ID to "userId", Constant.TOKEN to "token",
            Constant.USER_NAME to "nickName", Constant.RONGYUN_TOKEN to "rongyuntoken", Constant.AVATAR to "avatar")) {
        SharedPreferencesUtils.put(app, key, user.get(field)?.asString)
    }
    app.resetLogin()
    return ServerApi.USER_ID
}

/** Staff action on the app's backend replacement (pay, pickup, store, finish, version, orders). */
fun operator(action: String, vararg params: Pair<String, String>): String =
    URL(ServerApi.HOST + "/operator/" + action + "?" +
        params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "utf-8") }).readText()

/** Launches [cls] as the app would (with [intent]'s extras) and lets its first requests answer. */
fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
    val i = (intent ?: Intent()).setClass(RuntimeEnvironment.getApplication(), cls)
    val activity = Robolectric.buildActivity(cls, i).setup().get()
    settle()
    return activity
}

/** Lets pending network answers arrive and the main looper run them. */
fun settle() {
    val end = System.currentTimeMillis() + 600
    waitFor { System.currentTimeMillis() > end }
}

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** Whether a TwinklingRefreshLayout still shows its load-more footer. */
fun loadMoreShown(refresh: ViewGroup) = (0 until refresh.childCount).map(refresh::getChildAt)
    .filterIsInstance<BottomRefreshView>().single().visibility == View.VISIBLE

fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

/** Taps the view showing [text] in the latest dialog, as a finger would (what lies under it gets the tap). */
fun clickInDialog(text: String, dialog: Dialog = ShadowDialog.getLatestDialog()) {
    val view = findText(dialog.window!!.decorView, text)!!
    if (view.hasOnClickListeners()) return view.performClick().let { settle() }
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
    settle()
}

fun findText(root: View, text: String): View? {
    if (root is TextView && root.text.toString() == text && root.isShown) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
    return null
}

/** All visible texts under [root], for checks on what a screen shows. */
fun texts(root: View): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}
