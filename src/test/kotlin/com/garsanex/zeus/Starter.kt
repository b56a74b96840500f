package com.garsanex.zeus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.garsanex.zeus.common.constant.Constant
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the host's part only. The runner has started the backend replacement and
 * pointed the app at it; Robolectric creates `App`; this launches the manifest's launcher activity,
 * follows every activity a screen starts, and prints each screen's class and visible texts (and a
 * PNG under target/screens). Run 1 has no stored user; it then signs in as a user would, and run 2
 * starts again with that stored user.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class Starter {

    private var shot = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("== start with no stored user")
        val login = follow(launcher, untilClass = "LoginActivity") { screen ->
            screen.findViewById<View>(R.id.rl_to_main)?.performClick()
        }
        println("== sign in as a user would: phone, SMS code, agreement")
        login.findViewById<TextView>(R.id.et_login_mobile).text = "13800000001"
        login.findViewById<View>(R.id.btn_login_get_code).performClick()
        waitFor { true }
        login.findViewById<TextView>(R.id.et_login_code).text = System.getProperty("backend.smsCode", "1234")
        login.findViewById<CheckBox>(R.id.cb_login_checkbox).isChecked = true
        login.findViewById<View>(R.id.btn_login_submit).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        follow(shadowOf(login).nextStartedActivity, untilClass = "MainActivity") { }
        println("stored user: " + app.getSharedPreferences(Constant.FILE_NAME, 0).all)
        println("== start again with the stored user")
        follow(launcher, untilClass = "MainActivity") { }
    }

    /** Launches [intent], then each activity the shown screen starts, until [untilClass] shows. */
    private fun follow(intent: Intent, untilClass: String, act: (Activity) -> Unit): Activity {
        var next: Intent? = intent
        var screen: Activity? = null
        while (next != null) {
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(cls, next).setup().get()
            waitFor(3000) { true }
            Thread.sleep(300)
            waitFor { true }
            show(screen)
            if (cls.simpleName == untilClass) return screen
            next = shadowOf(screen).nextStartedActivity
            if (next == null) {
                act(screen)
                waitFor { true }
                next = shadowOf(screen).nextStartedActivity
            }
        }
        return screen!!
    }

    private fun show(screen: Activity) {
        val root = screen.window.decorView
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        println("[${screen.javaClass.simpleName}] " + texts.joinToString(" | "))
        val w = 360
        val h = 640
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/screens/${++shot}-${screen.javaClass.simpleName}.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved $out")
    }
}
