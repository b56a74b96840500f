/*
 * Shows the user's boxes in a paged list with pull-to-refresh and load-more, and opens
 * BoxDetailsActivity for a tapped box. initData builds each request from ServerApi's user id and
 * token, the current time and mPage. BoxHelper delivers the result to getMyBoxListSuccess or
 * getMyBoxListError. mList collects pages across those callbacks, and mPage decides which refresh
 * animation ends and whether the empty view is shown.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.MyBoxBean
import com.garsanex.zeus.common.network.request.MyBoxListRequset
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BoxHelper
import com.garsanex.zeus.presenter.viewinter.BoxView
import com.garsanex.zeus.view.adapter.MyBoxAdapter
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_my_box.*

/**
 * 盒子列表
 */
class MyBoxActivity : BaseActivity(), EmptyErrorClickListener, BoxView {

    private var mHelper: BoxHelper? = null
    private var mEmptyView: EmptyView? = null
    private var mAdapter: MyBoxAdapter? = null
    private var mList = ArrayList<MyBoxBean>()
    private var mPage: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_my_box

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "我的盒子"
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener { onBackPressed() }

        mHelper = BoxHelper(this@MyBoxActivity, this)
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this@MyBoxActivity, rl_box_empty)
        rv_box_list.layoutManager = LinearLayoutManager(this@MyBoxActivity)
        mAdapter = MyBoxAdapter(object : MyBoxAdapter.OnItemClick {
            override fun onItemClick(position: Int) {
                val bundle = Bundle()
                // The adapter's position indexes mList directly, which holds because the adapter
                // is filled from mList through setData.
                bundle.putString("boxId", mList[position].productOrderBoxId)
                startActivity(BoxDetailsActivity::class.java, bundle)
            }
        })
        rv_box_list.adapter = mAdapter

        val headerView = HeadRefreshView(this@MyBoxActivity)
        trl_refresh_box.setHeaderView(headerView)
        val loadingView = BottomRefreshView(this@MyBoxActivity)
        trl_refresh_box.setBottomView(loadingView)
        //设置是否允许触发越界回弹
        trl_refresh_box.setOverScrollRefreshShow(false)
        trl_refresh_box.setEnableOverScroll(false)
        trl_refresh_box.setOnRefreshListener(object : RefreshListenerAdapter() {
            // A refresh empties mList before the request, because getMyBoxListSuccess always
            // appends rather than replaces.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                mPage = 0
                mList.clear()
                initData()
            }

            // mPage is raised before the request, and either callback lowers it again if that page
            // is empty or fails.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                mPage++
                initData()
            }
        })

    }

    override fun initData() {
        // Every first load, refresh, retry and load-more goes through here, so mPage must already
        // hold the wanted page.
        mHelper!!.getMyBoxList(MyBoxListRequset(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString(), mPage))
    }

    // Retries with whatever page mPage currently holds.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    // Example: with 10 boxes shown at mPage 1, a load-more requests page 2. An empty reply keeps
    // the 10 rows, shows the toast and resets mPage to 1.
    override fun getMyBoxListSuccess(list: ArrayList<MyBoxBean>) {
        mList.addAll(list)

        if (mPage == 0) {
            trl_refresh_box.finishRefreshing()
        } else {
            trl_refresh_box.finishLoadmore()
        }

        if (mPage == 0 && mList.size == 0) {
            mEmptyView!!.setErrorView(this@MyBoxActivity, "暂无盒子", EmptyErrorType.Type.NO_DATA)
        } else {
            mAdapter!!.setData(mList)
            mEmptyView!!.resetNormalView()

            if (list.size == 0) {
                mPage--
                ToastUtils.showToast(App.context, "没有更多数据了，请稍后重试")
            }
        }
    }

    // On page 0 the server message goes into the error view; later pages keep their rows and only
    // roll back mPage.
    override fun getMyBoxListError(msg: String) {
        if (mPage == 0) {
            trl_refresh_box.finishRefreshing()
            mEmptyView!!.setErrorView(this@MyBoxActivity, msg, EmptyErrorType.Type.LOAD_ERROR)
        } else {
            trl_refresh_box.finishLoadmore()
            mPage--
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper!!.onDestory()
    }
}
