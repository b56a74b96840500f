/*
 * Shows the user's coupons and lets them pick one for the order total that came in the launching
 * intent. initView sets up the header, empty view, list, adapter click handling and
 * pull-to-refresh, and reads the total. initData requests coupons through FAQCommonHelper, and the
 * FAQCommonView callbacks getCouponDataSuccess and getCouponDataError end the refresh and switch
 * between the list and the empty or error view. A coupon that passes the price check is posted on
 * RxBus under Constant.BESPEAK_SELECT_COUPON, and then the screen closes.
 */
package com.garsanex.zeus.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.garsanex.utils.ScreenUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.request.CouponRequset
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.presenter.FAQCommonHelper
import com.garsanex.zeus.presenter.viewinter.FAQCommonView
import com.garsanex.zeus.view.adapter.CouponAdapter
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_faq_common.*

import java.util.ArrayList

class CouponActivity : BaseActivity(), EmptyErrorClickListener, FAQCommonView{



    /**
     * Replaced by each successful load; the click handler indexes into it, so a position refers to
     * the last list given to the adapter.
     */
    private var mList: ArrayList<CouponBean> = ArrayList()
    private var mEmptyView: EmptyView? = null

    private lateinit var mHelper : FAQCommonHelper
    /**
     * Order total from the "price" extra, or 0 without extras. With a total of 50, a coupon priced
     * "30" is posted (30 > 50 is false), while one priced "80" only shows the toast.
     */
    private var mTotal : Float = 0f

    private var mAdapter : CouponAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_faq_common

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "优惠券"
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener {
            onBackPressed()
        }
        rv_selector_faq_list.setBackgroundResource(R.color.base_transparent)
        rv_selector_faq_list.setPadding(ScreenUtils.dip2px(this, 10f), ScreenUtils.dip2px(this, 6f),
                ScreenUtils.dip2px(this, 10f), ScreenUtils.dip2px(this, 6f))
        mHelper = FAQCommonHelper(this, this)
        mEmptyView = EmptyView()
        // The empty view lives inside rl_faq_empty; the data callbacks later switch it between the
        // no-data, error and normal states.
        mEmptyView!!.addEmptyView(this, rl_faq_empty)
        rv_selector_faq_list.layoutManager = LinearLayoutManager(this)
        mAdapter = CouponAdapter(object : CouponAdapter.OnItemClick {
            override fun onItemClick(position: Int) {
                val priceText = mList[position].priceText
                // A coupon can only be chosen when its price does not exceed the total
                if (priceText!!.toFloat() > mTotal) {
                    ToastUtils.showToast(App.context, "总费用大于优惠券价格才可使用！")
                } else {
                    // The whole CouponBean is posted before the screen closes, so the subscriber
                    // receives the chosen coupon.
                    RxBus.getInstance().post(MessageEvent(Constant.BESPEAK_SELECT_COUPON, mList[position]))
                    onBackPressed()
                }
            }
        })
        rv_selector_faq_list.adapter = mAdapter
        trl_refresh_faq.setHeaderView(HeadRefreshView(this))
        // Only pull-down refresh is used, so onLoadMore is left empty.
        trl_refresh_faq.setEnableLoadmore(false)
        trl_refresh_faq.setOverScrollRefreshShow(false)
        trl_refresh_faq.setEnableOverScroll(false)
        trl_refresh_faq.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // A pull-down reruns the same request, and the result replaces mList instead of
                // adding to it.
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            }
        })
        val extras = intent.extras
        if (extras != null) {
            mTotal = extras.getFloat("price",0f)
        }
    }

    override fun initData() {
        mHelper.getCouponData(CouponRequset(ServerApi.USER_ID, ServerApi.TOKEN, "0"))
    }

    /**
     * A tap on the empty or error view retries the load, whatever its type.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun getCouponDataSuccess(list: ArrayList<CouponBean>) {
        mList = list
        // The refresh header is closed first, so it stops whether data, nothing or an error came
        // back.
        trl_refresh_faq.finishRefreshing()
        // An empty result shows the no-data view and does not hand the list to the adapter.
        if (mList.size == 0) {
            mEmptyView!!.setErrorView(this, "暂无优惠券", EmptyErrorType.Type.NO_DATA)
        } else {
            mAdapter!!.setData(mList)
            mEmptyView!!.resetNormalView()
        }
    }

    override fun getCouponDataError(msg: String) {
        trl_refresh_faq.finishRefreshing()
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper when the screen is destroyed.
        mHelper.onDestory()
    }
}
