/*
 * Shows a zero-based paged list of FAQ entries with pull-to-refresh and load-more. mPage and mList
 * hold the shared state: refresh and the empty-view retry reset both, load-more increments mPage,
 * and initData requests that page through FAQCommonHelper. Replies come back through
 * getFAQDataSuccess, which appends the page and hands the whole list to the adapter, or through
 * getFAQDataError, which shows the error view. Each reply path closes the running refresh or
 * load-more animation.
 */
package com.garsanex.zeus.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.FAQBean
import com.garsanex.zeus.common.network.request.FAQListRequest
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.FAQCommonHelper
import com.garsanex.zeus.presenter.viewinter.FAQCommonView
import com.garsanex.zeus.view.adapter.FAQAdapter
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.facebook.drawee.view.SimpleDraweeView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * 常见问题
 **/
class FAQActivity : BaseActivity() , EmptyErrorClickListener , FAQCommonView{

    /**
     * Created in initView and told of destruction in onDestroy.
     */
    private var mHelper : FAQCommonHelper? = null
    /**
     * Holds every page loaded since the last reset and is passed whole to the adapter on each
     * success.
     */
    private var mList : ArrayList<FAQBean> = arrayListOf()
    private var mEmptyView: EmptyView? = null
    /**
     * Incremented before a load-more request and stepped back when that page comes back empty or
     * fails.
     */
    private var mPage : Int = 0
    private var mAdapter: FAQAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_faq_common
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "常见问题"
        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener {
            this@FAQActivity.onBackPressed()
        }

        mHelper = FAQCommonHelper(this, this)
        mEmptyView = EmptyView()
        // The empty view lives inside rl_faq_empty and is switched between an error state and the
        // normal list.
        mEmptyView!!.addEmptyView(this , findViewById<RelativeLayout>(R.id.rl_faq_empty))
        findViewById<RecyclerView>(R.id.rv_selector_faq_list).layoutManager = LinearLayoutManager(this)
        mAdapter = FAQAdapter(this , Constant.ADAPTER_FAQ_COMMON)
        findViewById<RecyclerView>(R.id.rv_selector_faq_list).adapter = mAdapter

        val headerView = HeadRefreshView(this)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).setHeaderView(headerView)
        val loadingView = BottomRefreshView(this)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).setBottomView(loadingView)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).setOverScrollRefreshShow(false)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).setEnableOverScroll(false)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // The list is cleared before the request, so the old entries are dropped even if
                // the refresh then fails.
                mPage = 0
                mList.clear()
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                // With page 2 loaded, this requests page 3.
                mPage ++
                initData()
            }
        })
    }

    override fun initData() {
        mHelper!!.getFAQData(FAQListRequest(
                ServerApi.USER_ID,
                ServerApi.TOKEN,
                mPage))
    }

    /**
     * A retry from the empty or error view of any type acts like pull-to-refresh.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        mPage = 0
        mList.clear()
        initData()
    }

    override fun getFAQDataSuccess(list: ArrayList<FAQBean>) {
        mList.addAll(list)
        // mPage tells which animation is running: page 0 means refresh, any later page means
        // load-more.
        if (mPage == 0) {
            findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).finishRefreshing()
        } else {
            findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).finishLoadmore()
        }
        // The no-data view appears only when page 0 returns nothing; an empty later page keeps the
        // list that was already loaded.
        if ((mPage == 0) && mList.size == 0) {
            mEmptyView!!.setErrorView(this, "暂无数据", EmptyErrorType.Type.NO_DATA)
        } else {
            mAdapter!!.setData(mList)
            mEmptyView!!.resetNormalView()
            // For example, if page 3 returns no items, mPage goes back to 2, so the next load-more
            // asks for page 3 again.
            if (list.size == 0) {
                mPage--
                ToastUtils.showToast(App.context , "没有更多数据了，请稍后重试")
            }
        }
    }

    override fun getFAQDataError(msg: String) {
        // A failed load-more steps back so a retry requests the same page, for example 2 back to
        // 1; page 0 stays at 0.
        if (mPage != 0) {
            mPage --
        }
        // Both finish calls run because this path does not track which animation was started.
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).finishRefreshing()
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq).finishLoadmore()
        // The error view replaces the display even when earlier pages are already in the list.
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes destruction on to the helper after the base class's own onDestroy.
        mHelper!!.onDestory()
    }
}
