/*
 * Shows a paged list of public-welfare boxes with pull-to-refresh and load-more, plus a button
 * that opens the booking screen. mPage and mList are the shared state. Refresh and error retry
 * reset mPage to 0 and clear mList, and load-more increments mPage. Each successful page is
 * appended to mList, and the whole list is handed to the adapter. When a later page fails or comes
 * back empty, the page number is rolled back so the next load-more asks for that page again.
 */
package com.garsanex.zeus.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.CommonwealBean
import com.garsanex.zeus.common.network.request.CommonwealRequset
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.CommonwealHelper
import com.garsanex.zeus.presenter.viewinter.CommonwealView
import com.garsanex.zeus.view.adapter.CommonwealAdapter
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.jaeger.library.StatusBarUtil
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.activity_commonweal.*

import java.util.ArrayList

/**
 * @描述: 公益
 */
class CommonwealActivity : BaseActivity(), EmptyErrorClickListener, CommonwealView {
    private var mHelper: CommonwealHelper? = null//逻辑处理类
    private var mAdapter: CommonwealAdapter? = null
    private var mEmptyView: EmptyView? = null//错误页
    /**
     * Page sent with each request; 0 is the first page and also marks a response as coming from a
     * refresh.
     */
    private var mPage = 0//当前加载到的页数
    /**
     * Accumulates every page loaded so far; the adapter is always given this full list, not just
     * the newest page.
     */
    private var mList = ArrayList<CommonwealBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_commonweal
    }

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.base_theme), 0)
        sdv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        mHelper = CommonwealHelper(this, this)
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, rl_faq_empty)
        rv_selector_faq_list.layoutManager = LinearLayoutManager(this)
        mAdapter = CommonwealAdapter()
        rv_selector_faq_list.adapter = mAdapter
        // The click is routed to the overridden onClick below.
        tv_news_bespeak.setOnClickListener(this)
        //下拉刷新-
        trl_refresh_faq.setHeaderView(HeadRefreshView(this))
        trl_refresh_faq.setBottomView(BottomRefreshView(this))
        trl_refresh_faq.setOverScrollRefreshShow(false)
        trl_refresh_faq.setEnableOverScroll(false)
        trl_refresh_faq.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // Restarts from the first page; clearing mList keeps the new first page from being
                // appended after the old rows.
                mPage = 0
                //刷新时-清空之前数据列表
                mList.clear()
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                // For example, after pages 0 and 1 have loaded, this asks for page 2; if page 2 is
                // empty, the success handler sets mPage back to 1.
                mPage += 1
                initData()
            }
        })
    }

    /**
     * The request carries the current mPage, so callers set mPage before calling this.
     */
    override fun initData() {
        //获取数据
        mHelper!!.getCommonWealData(
            CommonwealRequset(
                Constant.ORDER_TYPE_COMMOMWEAL,
                ServerApi.TOKEN,
                "", mPage
            )
        )
    }

    override fun onClick(v: View) {
        // super.onClick runs first so the base activity's own click handling still applies.
        super.onClick(v)
        when (v.id) {
            R.id.tv_news_bespeak -> {
                startActivity(BespeakWelfareActivity::class.java)
            }
        }
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        // A retry from the error view behaves like a pull-to-refresh.
        mPage = 0
        mList.clear()
        initData()
    }

    override fun getCommonwealSuccess(list: java.util.ArrayList<CommonwealBean>) {
        //成功时-补充列表数据
        mList.addAll(list)
        //判断请求上拉或下拉
        if (mPage == 0) {
            trl_refresh_faq.finishRefreshing()
        } else {
            trl_refresh_faq.finishLoadmore()
        }
        // Only an empty first page shows the NO_DATA view; an empty later page keeps the rows
        // already shown.
        if (mPage == 0 && mList.size == 0) {//第一次加载-无数据呈现
            mEmptyView!!.setErrorView(this, "暂无公益盒子", EmptyErrorType.Type.NO_DATA)
        } else {
            mAdapter!!.setData(mList)
            mEmptyView!!.resetNormalView()
            // For example, if page 2 returns nothing, mPage goes back to 1 and a "no more data"
            // toast appears.
            if (list.size == 0) {//加载更多-当前页无数据时-页数回滚
                mPage--
                ToastUtils.showToast(App.context, "没有更多数据了，请稍后重试")
            }
        }
    }

    override fun getCommonwealError(msg: String) {
        //上拉加载-页数回滚
        if (mPage != 0) {
            mPage--
        }
        // Both indicators are stopped because the failed request may have come from either
        // gesture.
        trl_refresh_faq.finishRefreshing()
        trl_refresh_faq.finishLoadmore()
        // The error view is shown even when earlier pages are already listed.
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper when the activity is destroyed.
        mHelper!!.onDestory()
    }
}
