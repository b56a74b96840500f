/*
 * Shows a web page passed in the intent under the title from extra "title". initView reads the
 * share fields and wires the header's back and share buttons and, for the commonweal type, the
 * donate button. initData loads extra "newsUrl", and a click on share builds the share sheet from
 * the stored fields.
 */
package com.garsanex.zeus.view.activity

import android.view.View
import android.webkit.WebViewClient

import cn.sharesdk.onekeyshare.OnekeyShare

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant

import kotlinx.android.synthetic.main.activity_news_details.*

/**
 * @描述: 新闻/公益详情, a page from extra "newsUrl" that can be shared; the commonweal type also
 * offers the donation booking.
 */
class NewsDetailsActivity : BaseActivity() {
    // The four share fields are null when their extras are absent, and are passed on to the share
    // sheet as they are.
    private var mTitle: String? = null
    private var mSummary: String? = null
    private var mShareUrl: String? = null
    private var mPicUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_news_details
    }

    override fun initView() {
        setStatusBarBgFull()
        mTitle = intent.getStringExtra("title")
        mSummary = intent.getStringExtra("summary")
        mShareUrl = intent.getStringExtra("newsShareUrl")
        mPicUrl = intent.getStringExtra("picUrl")

        tv_head_title.text = mTitle
        sdv_head_back.setOnClickListener(this)
        //分享
        sdv_head_right.visibility = View.VISIBLE
        sdv_head_right.setOnClickListener(this)
        //公益详情-我要捐赠
        if (Constant.WEBVIEW_COMMONWEAL == intent.getStringExtra("type")) {
            tv_news_donate.visibility = View.VISIBLE
            tv_news_donate.setOnClickListener(this)
        }
        // JavaScript is enabled, and a plain WebViewClient keeps link clicks inside this view
        // rather than leaving for a browser.
        web_view.settings.javaScriptEnabled = true
        web_view.webViewClient = WebViewClient()
    }

    override fun initData() {
        web_view.loadUrl(intent.getStringExtra("newsUrl"))
    }

    override fun onClick(v: View) {
        // The base class handles the click first; the ids below are this screen's own.
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> {
                onBackPressed()
            }
            R.id.sdv_head_right -> {
                showShare()
            }
            R.id.tv_news_donate -> {
                // This button only has a listener for the commonweal type, where initView set it.
                startActivity(BespeakWelfareActivity::class.java)
            }
        }
    }

    /**
     * Shares the page through ShareSDK's share sheet, with the same fields as MineHelper.showShare.
     */
    private fun showShare() {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        oks.setTitle(mTitle)
        oks.setText(mSummary)
        oks.setUrl(mShareUrl)
        oks.setImageUrl(mPicUrl)
        // The title link and the site link both point at the same share url.
        oks.setTitleUrl(mShareUrl)
        oks.setSite(resources.getString(R.string.app_name))
        oks.setSiteUrl(mShareUrl)
        oks.show(this)
    }
}
