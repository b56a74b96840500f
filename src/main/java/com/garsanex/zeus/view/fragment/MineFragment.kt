/*
 * Shows the user's profile tab: a themed header, a pull-to-refresh layout, the nickname and
 * avatar, and rows that open other screens. initView sets up the views and calls initFresh, which
 * creates the MineHelper and connects pull-to-refresh to initData. initData asks the helper for
 * user info, and the helper answers through the MineView callbacks. A successful answer is kept in
 * mBean and shown, and its avatar URL is stored; either answer ends the refresh animation.
 * Reported avatar or profile changes start a fresh load, and onDestroy hands the helper its
 * cleanup call.
 */
package com.garsanex.zeus.view.fragment

import android.os.Bundle
import android.view.View

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseFragment
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.AvatarBean
import com.garsanex.zeus.common.network.model.UserInfoBean
import com.garsanex.zeus.common.network.request.ChangeUserInfoRequest
import com.garsanex.zeus.common.network.request.UserRequest
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.presenter.MineHelper
import com.garsanex.zeus.presenter.viewinter.MineView
import com.garsanex.zeus.view.activity.MineInfoActivity
import com.garsanex.zeus.view.activity.MsgCenterActivity
import com.garsanex.zeus.view.activity.MyBoxActivity
import com.garsanex.zeus.view.activity.MyOrdersActivity
import com.garsanex.zeus.view.activity.SettingActivity
import com.garsanex.zeus.view.activity.ShareFriendsActivity
import com.garsanex.zeus.view.activity.SuggestionActivity
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment(), MineView {

    // Created in initFresh; every later use dereferences it with !!, so initView must run before
    // any data load, callback or destroy.
    private var mHelper: MineHelper? = null
    // Last profile received; stays null until a load succeeds, and the info click checks it before
    // opening the detail screen.
    private var mBean : UserInfoBean? = null

    override fun getLayoutView(): Int? {
        return R.layout.fragment_mine
    }

    override fun initView() {
        tv_head_title.text = "我的"
        rl_head.setBackgroundResource(R.color.base_theme)
        tv_head_title.setTextColor(resources.getColor(R.color.color_white))
        // Fake bold draws the title bold without needing a bold typeface.
        tv_head_title.paint.isFakeBoldText = true
        sdv_head_back.visibility = View.GONE
        sdv_head_right.visibility = View.GONE

        // Every row routes to onClick below with this fragment as listener; the avatar and the
        // info row share one branch.
        iv_mine_info_logo.setOnClickListener(this)
        rl_mine_info.setOnClickListener(this)
        rl_mine_box.setOnClickListener(this)
        rl_mine_order.setOnClickListener(this)
        rl_mine_share.setOnClickListener(this)
        rl_mine_feedback.setOnClickListener(this)
        rl_mine_msg.setOnClickListener(this)
        rl_mine_setting.setOnClickListener(this)

        initFresh()
    }

    private fun initFresh() {
        val headerView = HeadRefreshView(getBaseActivity())
        trl_mine.setHeaderView(headerView)
        // Only pull-down refresh stays active: overscroll display, overscroll bounce and load-more
        // are all switched off.
        trl_mine.setOverScrollRefreshShow(false)
        //是否开启越界回弹
        trl_mine.setEnableOverScroll(false)
        trl_mine.setEnableLoadmore(false)
        // Built with this fragment as its MineView, so its results come back through
        // getMineSuccess, getMineError and the two modify callbacks.
        mHelper = MineHelper(getBaseActivity()!!, this)
        mHelper!!.initRxBus()
        trl_mine.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                initData()
            }
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
            }
        })
    }

    override fun initData() {
        // The request carries the stored user id and token plus the current time in milliseconds
        // as a string, so each pull builds a new request.
        mHelper!!.getMineData(UserRequest(ServerApi.USER_ID, ServerApi.TOKEN,
                System.currentTimeMillis().toString()))
    }

    override fun getMineSuccess(t: UserInfoBean) {
        // Stored before the views change so the info click can pass it to MineInfoActivity.
        mBean = t
        tv_mine_info_name.text = t.nickName
        iv_mine_info_logo.setImageURI(t.userAvatar)
        // The avatar URL is written both to shared preferences under Constant.AVATAR and to the
        // shared ServerApi.AVATAR_URL field.
        SharedPreferencesUtils.put(getBaseActivity()!!, Constant.AVATAR, t.userAvatar)
        ServerApi.AVATAR_URL = t.userAvatar!!
        // The spinner stops only after the views and stored URL are updated.
        trl_mine.finishRefreshing()
    }

    override fun getMineError(msg: String) {
        // The message is ignored; only the spinner stops, and mBean keeps whatever it held before.
        trl_mine.finishRefreshing()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.rl_mine_info, R.id.iv_mine_info_logo -> {
                // Until a load has succeeded there is nothing to pass along, so a toast is shown
                // instead of opening the screen.
                if (mBean != null) {
                    val bundle = Bundle()
                    bundle.putParcelable("mineData", mBean)
                    getBaseActivity()!!.startActivity(MineInfoActivity::class.java, bundle)
                }else {
                    ToastUtils.showToast(App.context, "个人信息获取失败，请下拉刷新重试！")
                }
            }
            R.id.rl_mine_box -> {
                getBaseActivity()!!.startActivity(MyBoxActivity::class.java)
            }

            R.id.rl_mine_order -> {
                getBaseActivity()!!.startActivity(MyOrdersActivity::class.java)
            }
            R.id.rl_mine_share -> {
                getBaseActivity()!!.startActivity(ShareFriendsActivity::class.java)
            }
            R.id.rl_mine_feedback -> {
                getBaseActivity()!!.startActivity(SuggestionActivity::class.java)
            }
            R.id.rl_mine_msg -> {
                val bundle = Bundle()
                // MsgCenterActivity receives isMine as the string "1", not a boolean.
                bundle.putString("isMine", "1")
                getBaseActivity()!!.startActivity(MsgCenterActivity::class.java, bundle)
            }
            R.id.rl_mine_setting -> {
                getBaseActivity()!!.startActivity(SettingActivity::class.java)
            }
        }
    }

    override fun modifyAvatarSuccess(avatarBean: AvatarBean) {
        // A successful avatar change reloads the whole profile rather than patching the shown one.
        initData()
    }

    override fun modifyUpdataSuccess(userInfoRequest: ChangeUserInfoRequest) {
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper!!.onDestory()
    }
}
