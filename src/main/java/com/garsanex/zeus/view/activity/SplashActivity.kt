/*
 * Routes the app at launch without showing a layout, since getLayoutId returns 0. After initView
 * it posts enterHomeActivity, which opens WelcomeActivity when ServerApi.USER_ID is empty and
 * MainActivity otherwise, then removes this activity. Between onResume and onPause it records a
 * MobclickAgent page session keyed by the class name.
 */
package com.garsanex.zeus.view.activity

import android.content.Intent
import android.os.Handler
import android.text.TextUtils

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.umeng.analytics.MobclickAgent

class SplashActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initData() {}


    override fun initView() {
        // Even with a delay of 0, the routing is posted to the message queue, so it runs only
        // after initView and the current lifecycle call have returned.
        Handler().postDelayed(Runnable { enterHomeActivity() }, 0)
    }

    override fun onResume() {
        super.onResume()
        // onPageStart and onPageEnd pair up across onResume and onPause under the same name,
        // "SplashActivity".
        MobclickAgent.onPageStart(javaClass.simpleName)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
        MobclickAgent.onPause(this)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 进入首页activity
     */
    private fun enterHomeActivity() {
        // TextUtils.isEmpty is true for null or "", so no stored user id goes to WelcomeActivity
        // and anything else goes to MainActivity.
        if (TextUtils.isEmpty(ServerApi.USER_ID)) {
            val intent = Intent(this, WelcomeActivity::class.java)
            startActivity(intent)
            this@SplashActivity.overridePendingTransition(R.anim.slide_apha_in, R.anim.slide_apha_out)
            // Both branches differ only in the target class: each starts it, applies the same fade
            // animation, then removes the splash through ActivityManagerUtils.
            ActivityManagerUtils.getInstance().killActivity(this@SplashActivity)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            this@SplashActivity.overridePendingTransition(R.anim.slide_apha_in, R.anim.slide_apha_out)
            ActivityManagerUtils.getInstance().killActivity(this@SplashActivity)
        }
    }

    override fun finish() {
        // Any call to finish is sent through onSuperfinish and then killActivity instead of going
        // straight to Activity.finish.
        this@SplashActivity.onSuperfinish()
        ActivityManagerUtils.getInstance().killActivity(this@SplashActivity)
    }
}
