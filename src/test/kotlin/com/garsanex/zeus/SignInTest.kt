/*
 * Checks where the splash screen sends the user. With no stored user it opens the welcome screen,
 * whose button leads to login. After signIn, the splash screen opens the main screen, which shows
 * three tabs.
 */
package com.garsanex.zeus

import android.support.design.widget.TabLayout
import com.garsanex.zeus.view.activity.LoginActivity
import com.garsanex.zeus.view.activity.MainActivity
import com.garsanex.zeus.view.activity.SplashActivity
import com.garsanex.zeus.view.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class SignInTest {

    @Test
    fun launchRoutesByStoredUser() {
        val splash = launch(SplashActivity::class.java)
        assertEquals(WelcomeActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        val welcome = launch(WelcomeActivity::class.java)
        welcome.findViewById<android.view.View>(R.id.rl_to_main).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(welcome)!!.component!!.className)

        // signIn stores a user, so the second splash launch takes the other route.
        signIn("13800000002")
        val again = launch(SplashActivity::class.java)
        val main = nextStarted(again)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val tabs = launch(MainActivity::class.java).findViewById<TabLayout>(R.id.tl_main_tab)
        assertEquals(3, tabs.tabCount)
    }
}
