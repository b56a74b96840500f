package com.garsanex.zeus.view.activity

import android.view.View
import android.webkit.WebViewClient

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity

import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows the page in extra "url" under the title in extra "title".
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = intent.getStringExtra("title")
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener(this)
        web_view.settings.javaScriptEnabled = true
        // Links open inside this WebView instead of handing off to a browser.
        web_view.webViewClient = WebViewClient()
    }

    override fun initData() {
        web_view.loadUrl(intent.getStringExtra("url"))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> {
                onBackPressed()
            }
        }
    }
}
