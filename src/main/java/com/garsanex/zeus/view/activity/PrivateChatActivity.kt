/*
 * Shows a chat screen titled from the launching URI's title query parameter. Both the header back
 * button and the back key reach onBackPressed, which closes the screen and then calls
 * IMHelper.logOut.
 */
package com.garsanex.zeus.view.activity

import android.view.View
import android.widget.TextView

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.utils.rongim.IMHelper
import com.facebook.drawee.view.SimpleDraweeView

class PrivateChatActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_private_chat
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)
    }

    override fun initData() {
        // intent.data must be present here, as when the screen is opened from a URI carrying title
        // and targetId.
        findViewById<TextView>(R.id.tv_head_title).text = intent.data.getQueryParameter("title")
        intent.data.getQueryParameter("targetId")
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.sdv_head_back -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        IMHelper.logOut()
    }
}
