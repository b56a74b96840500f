/*
 * Shows a list of box categories for the user to pick from, then opens BespeakActivity with the
 * chosen box class. initView wires the header, list, empty view and pull-to-refresh layout, and
 * BespeakHelper loads the data. Results come back through the BespeakView callbacks, which update
 * the adapter or the empty view and stop whichever refresh indicator is running. mPage and
 * mBoxList are shared between the refresh listener and those callbacks.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.garsanex.zeus.common.network.request.BoxListRequest
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BespeakHelper
import com.garsanex.zeus.presenter.viewinter.BespeakView
import com.garsanex.zeus.view.adapter.SelectBoxTypeAdapter
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_my_box.*

class SelectBoxTypeActivity: BaseActivity(), EmptyErrorClickListener, BespeakView {

    override fun getLayoutId(): Int {
        return R.layout.activity_my_box
    }

    private var mHelper: BespeakHelper? = null
    private var mEmptyView: EmptyView? = null
    // Zero means the first load or a pull-to-refresh. Each load-more adds one, which decides which
    // indicator getBoxListSuccess stops.
    private var mPage = 0
    private var mBoxList=ArrayList<BoxAndLockBean.ListBoxCategoryBean>()
    private var mAdapter: SelectBoxTypeAdapter? = null

    override fun initView() {
        setStatusBarBgFull()
        sdv_head_back.setImageURI("res:///2130903069")
        tv_head_title.text = "选择盒子类型"
        sdv_head_right.visibility = View.GONE

        sdv_head_back.setOnClickListener {
            onBackPressed()
            overridePendingTransition(R.anim.fade_in,R.anim.push_up_out_enter)
        }

        // BespeakHelper gets this activity as its BespeakView, so its results arrive in
        // getBoxListSuccess or getBoxListError.
        mHelper = BespeakHelper(this, this)

        mEmptyView = EmptyView()
        // The empty view is placed inside rl_box_empty and switched between an error state and the
        // normal state by the callbacks.
        mEmptyView!!.addEmptyView(this, rl_box_empty)

        rv_box_list.layoutManager= LinearLayoutManager(this)
        mAdapter= SelectBoxTypeAdapter(object:SelectBoxTypeAdapter.OnItemClick{
            override fun onItemClick(position: Int) {
                val bundle= Bundle()
                // position indexes mBoxList, which is the same list handed to the adapter in
                // getBoxListSuccess, so the rows and indices match.
                bundle.putString("boxClass",mBoxList[position].boxClass)
                startActivity(BespeakActivity::class.java,bundle)
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left)
            }
        })
        rv_box_list.adapter=mAdapter

        val headerView = HeadRefreshView(this)
        trl_refresh_box.setHeaderView(headerView)
        val loadingView = BottomRefreshView(this)
        trl_refresh_box.setBottomView(loadingView)
        trl_refresh_box.setOverScrollRefreshShow(false)
        trl_refresh_box.setEnableOverScroll(false)

        trl_refresh_box.setOnRefreshListener(object : RefreshListenerAdapter() {

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                mPage=0
                mBoxList.clear()
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                mPage++
                initData()
            }
        })
    }

    override fun initData() {
        // The request is built only from ServerApi.USER_ID, ServerApi.TOKEN and
        // Constant.ORDER_TYPE_NORMAL.
        mHelper!!.getBoxList(BoxListRequest(ServerApi.USER_ID, ServerApi.TOKEN, Constant.ORDER_TYPE_NORMAL))
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        // Retrying from the empty or error view reloads with the current mPage.
        initData()
    }

    override fun getBoxListSuccess(bean: BoxAndLockBean) {
        // This replaces mBoxList with the server's list instead of appending to it. The cast
        // throws ClassCastException if listBoxCategory is not an ArrayList.
        mBoxList= bean.listBoxCategory as ArrayList<BoxAndLockBean.ListBoxCategoryBean>
        // Example: after one load-more mPage is 1, so finishLoadmore runs. After a pull-to-refresh
        // mPage is 0, so finishRefreshing runs.
        if (mPage==0) {
            trl_refresh_box.finishRefreshing()
        }else{
            trl_refresh_box.finishLoadmore()
        }

        if (mBoxList.size == 0) {
            mEmptyView!!.setErrorView(this, "暂无盒子类型", EmptyErrorType.Type.NO_DATA)
        } else {
            mAdapter!!.setData(mBoxList)
            mEmptyView!!.resetNormalView()
        }
    }

    override fun getBoxListError(msg: String) {
        // On error both indicators are stopped, because this callback doesn't track which one was
        // active.
        trl_refresh_box.finishRefreshing()
        trl_refresh_box.finishLoadmore()
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This relies on initView having set mHelper. Otherwise the !! throws during destruction.
        mHelper!!.onDestory()
    }

    // Consumes every key; back closes this screen with the exit animation
    override fun onKeyDown(keyCode:Int, event: KeyEvent): Boolean{
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // killActivity is given this activity before the exit animation is applied.
            ActivityManagerUtils.getInstance().killActivity(this)
            overridePendingTransition(R.anim.fade_in,R.anim.push_up_out_enter)
        }
        return true
    }
}
