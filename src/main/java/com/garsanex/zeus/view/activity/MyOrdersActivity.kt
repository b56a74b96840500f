/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. initView builds the
 * header, an OrderHelper that makes the requests and shows dialogs, an empty/error view, and an
 * adapter whose item callbacks open UnsubcribeActivity. initData asks the helper for page mPage,
 * and the helper answers through the OrderView callbacks getOrderListSuccess or getOrderListError.
 * Those callbacks append to mList, end the refresh or load-more animation, and fall back to the
 * empty view. Each full reload resets mPage to 0 and clears mList before requesting, and a failed
 * or empty later page moves mPage back.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.MyOrdersBean
import com.garsanex.zeus.common.network.request.OrderListRequest
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.OrderHelper
import com.garsanex.zeus.presenter.viewinter.OrderView
import com.garsanex.zeus.view.adapter.MyOrdersAdapter
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_my_orders.*

class MyOrdersActivity : BaseActivity(), EmptyErrorClickListener, OrderView {

    // Set in initView. The !! uses in initData, the adapter callbacks and onDestroy assume
    // initView has already run.
    var mHelper: OrderHelper?= null

    override fun getLayoutId(): Int = R.layout.activity_my_orders

    // Page index sent in OrderListRequest. Page 0 is the first page, and the callbacks use it to
    // choose between ending a refresh and ending a load-more.
    private var mPage = 0
    // Holds every page loaded so far. Adapter positions index straight into it, so it must stay in
    // step with what the adapter was last given.
    var mList = ArrayList<MyOrdersBean>()
    private var mAdapter: MyOrdersAdapter ?= null
    private var mEmptyView : EmptyView?= null


    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "我的订单"
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener{
            onBackPressed()
        }

        mHelper = OrderHelper(this, this)
        mHelper!!.initRxBus()

        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, rl_order_empty)
        mEmptyView!!.mNoDataPic = "res:///2130903156"

        rv_selector_list.layoutManager = LinearLayoutManager(this)
        mAdapter = MyOrdersAdapter(object : MyOrdersAdapter.OnItemClick{
            override fun onItemClick(position: Int) {
                mHelper!!.selectJump(mList[position])
            }

            override fun unSubcribe(position: Int) {
                mHelper!!.dialogHint(object : Presenter.OnDialogListener {
                    override fun onOk() {
                        // Both dialogs open the same screen for the order's sedNo. isTakeGood is
                        // false here for unsubscribing and true in takeOut for taking items out.
                        startActivity(UnsubcribeActivity::class.java, Bundle().apply {
                            putString("sedNo", mList[position].sedNo)
                            putBoolean("isTakeGood", false)
                        })
                    }

                    override fun onCancle() {
                    }
                },"退订需支付退回运费，退订之后不退回剩余费用，您确定要退订吗？",this@MyOrdersActivity)
            }

            override fun takeOut(position: Int) {
                mHelper!!.dialogHint(object : Presenter.OnDialogListener {
                    override fun onOk() {
                        startActivity(UnsubcribeActivity::class.java, Bundle().apply {
                            putString("sedNo", mList[position].sedNo)
                            putBoolean("isTakeGood", true)
                        })
                    }

                    override fun onCancle() {
                    }
                },"服务期内取东西仅需支付来回物流费用，取完东西后还可以继续存放托管。还要继续吗？",this@MyOrdersActivity)
            }
        })
        rv_selector_list.adapter = mAdapter

        trl_refresh_order.setHeaderView(HeadRefreshView(this))
        trl_refresh_order.setBottomView(BottomRefreshView(this))
        trl_refresh_order.setOverScrollRefreshShow(false)
        trl_refresh_order.setEnableOverScroll(false)
        trl_refresh_order.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // Clearing before the request lets the reply replace the list instead of being
                // appended to stale rows.
                mPage = 0
                mList.clear()
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                // Incremented before the request. The response callbacks undo this when the page
                // fails or comes back empty.
                mPage ++
                initData()
            }

        })
    }

    override fun initData() {
        mHelper!!.getOrderList(OrderListRequest(ServerApi.USER_ID, ServerApi.TOKEN, mPage))
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        mPage = 0
        mList.clear()
        initData()
    }

    override fun refeshOrderList() {
        mPage = 0
        mList.clear()
        initData()
    }

    override fun getOrderListSuccess(t: ArrayList<MyOrdersBean>) {
        mList.addAll(t)
        // Page 0 means a refresh or reload triggered this request; any other page means a
        // load-more.
        if (mPage == 0) {
            trl_refresh_order.finishRefreshing()
        }else {trl_refresh_order.finishLoadmore()}

        // The empty view is shown only when the first page returns nothing. For example, if page 2
        // comes back empty while 10 orders are loaded, the list stays, mPage drops from 2 to 1,
        // and a toast is shown.
        if (mPage == 0 && mList.size == 0) {
            mEmptyView!!.setErrorView(this,"暂无订单",EmptyErrorType.Type.NO_DATA)
        }else {
            mAdapter!!.setData(mList)
            mEmptyView!!.resetNormalView()
            // An empty page means there is nothing more to load; step back so the next load retries it
            if (t.size == 0) {
                mPage --
                ToastUtils.showToast(App.context,"没有更多数据了，请稍后重试")
            }
        }
    }

    override fun getOrderListError(msg: String) {
        // A first-page failure shows the error view, whose click reloads from page 0. A later-page
        // failure keeps the list and steps mPage back, so the next load-more asks for the same
        // page again.
        if (mPage == 0) {
            trl_refresh_order.finishRefreshing()
            mEmptyView!!.setErrorView(this,msg,EmptyErrorType.Type.LOAD_ERROR)
        }else{
            trl_refresh_order.finishLoadmore()
            mPage --
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the helper release what it set up in initView.
        mHelper!!.onDestory()
    }

}
