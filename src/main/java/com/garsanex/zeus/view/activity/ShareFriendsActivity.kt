/*
 * Runs the share-with-friends screen for five platforms. initData asks MineHelper for the share
 * content, and getShareSuccess stores it in mBean. Each share button passes its platform's NAME
 * and the current mBean to mHelper.showShare. The helper is released in onDestroy.
 */
package com.garsanex.zeus.view.activity

import android.view.View

import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.model.ShareBean
import com.garsanex.zeus.presenter.MineHelper
import com.garsanex.zeus.presenter.viewinter.MineView

import kotlinx.android.synthetic.main.activity_invite_friends.*

class ShareFriendsActivity : BaseActivity(), MineView {

    private var mHelper: MineHelper? = null
    // Stays null until getShareSuccess runs, so a tap before the share data arrives passes null to
    // showShare.
    private var mBean: ShareBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_friends
    }

    override fun initView() {

        setStatusBarBgFull()

        tv_head_title.text = "分享给好友"
        mHelper = MineHelper(this, this)
        sdv_head_back!!.setOnClickListener(this)
        ll_share_wechat!!.setOnClickListener(this)
        ll_share_circle!!.setOnClickListener(this)
        ll_share_qq!!.setOnClickListener(this)
        ll_share_qzone!!.setOnClickListener(this)
        ll_share_sina!!.setOnClickListener(this)
    }

    override fun initData() {
        // The result comes back through the MineView callback getShareSuccess, not as a return
        // value.
        mHelper!!.getShareData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.sdv_head_back -> {
                this@ShareFriendsActivity.onBackPressed()
            }

            R.id.ll_share_wechat -> {
                mHelper!!.showShare(Wechat.NAME, mBean)

            }

            R.id.ll_share_circle -> {
                mHelper!!.showShare(WechatMoments.NAME, mBean)
            }

            R.id.ll_share_qq -> {
                mHelper!!.showShare(QQ.NAME, mBean)
            }

            R.id.ll_share_qzone -> {
                mHelper!!.showShare(QZone.NAME, mBean)
            }

            R.id.ll_share_sina -> {
                mHelper!!.showShare(SinaWeibo.NAME, mBean)
            }
        }
    }


    override fun getShareSuccess(t: ShareBean) {
        mBean = t
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses `!!`, so it assumes initView created the helper before the activity is destroyed.
        mHelper!!.onDestory()
    }


}
