/*
 * Runs the home screen: it builds a toolbar, a banner carousel, shortcut buttons and a news list
 * inside a pull-to-refresh layout, then asks HomeHelper for data. HomeHelper answers through the
 * HomeView callbacks on this fragment. A pull-down refresh resets the page counter and reloads the
 * home data and the unread count, which replaces the news list. Load-more requests the next page
 * and appends it to that same list. Every use of mHelper force-unwraps it, so initView must create
 * it before initData, any click or onResume runs.
 */
package com.garsanex.zeus.view.fragment

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.garsanex.utils.LogUtils
import com.garsanex.utils.ScreenUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseFragment
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.CustomerServicePhoneBean
import com.garsanex.zeus.common.network.model.HomeBean
import com.garsanex.zeus.common.network.model.NoReadCountBean
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.common.utils.StringUtils
import com.garsanex.zeus.presenter.HomeHelper
import com.garsanex.zeus.presenter.viewinter.HomeView
import com.garsanex.zeus.view.activity.CommonwealActivity
import com.garsanex.zeus.view.activity.FAQActivity
import com.garsanex.zeus.view.activity.LoginActivity
import com.garsanex.zeus.view.activity.MsgCenterActivity
import com.garsanex.zeus.view.activity.NewsDetailsActivity
import com.garsanex.zeus.view.activity.SelectBoxTypeActivity
import com.garsanex.zeus.view.adapter.HomeNewsAdapter
import com.garsanex.zeus.view.adapter.MainBannerHolderView
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.garsanex.zeus.view.ui.FullyLinearLayoutManager
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.garsanex.zeus.view.ui.JupiterConvenientBanner
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(), EmptyErrorClickListener,HomeView {
    private var newsAdapter: HomeNewsAdapter?=null
    private var mEmptyView: EmptyView?=null
    private var mHelper: HomeHelper?=null
    private var mCustomPopup: PopupWindow?=null
    private var mBean:HomeBean?=null
    // Page counter for load-more. Refresh sets it to 0, each load-more increments it before
    // requesting, and an empty or failed page steps it back.
    private var index:Int=0
    // getHomeDataSuccess replaces this list, and later pages are appended to it, so the adapter
    // always receives the accumulated list.
    private  var mNewsList=ArrayList<HomeBean.NewsListBean>()
    private var mMobilePhone:String?=null

    override fun getLayoutView(): Int? {
        return R.layout.fragment_home
    }

    override fun initView() {
        getBaseActivity()!!.setStatusBarFull(this,0,null)
        initToolbar()
        mEmptyView= EmptyView()
        mEmptyView!!.addEmptyView(getBaseActivity()!!,rl_empty_home)
        mHelper= HomeHelper(getBaseActivity()!!,this)
        mHelper!!.initRxBus()
        initFresh()
        val manager=FullyLinearLayoutManager(getBaseActivity()!!)
        manager.isSmoothScrollbarEnabled = true
        rv_find_news.layoutManager=manager
        newsAdapter= HomeNewsAdapter(getBaseActivity()!!,Constant.ADAPTER_HOME)
        rv_find_news.itemAnimator=DefaultItemAnimator()
        rv_find_news.adapter=newsAdapter
        //首页快捷入口
        sdv_home_order.setOnClickListener(this)
        sdv_home_service.setOnClickListener(this)

        // The banner takes the full screen width, and its height keeps a 352:640 ratio.
        val screenWidth = StringUtils.getScreenWidth(getBaseActivity()!!)!!
        val layoutParams=cb_home_banner.layoutParams
        layoutParams.width=screenWidth
        // Multiplying before the integer division keeps precision, so a 1080 px width gives
        // 1080*352/640 = 594 px.
        layoutParams.height=screenWidth*352/640
        LogUtils.e("--layoutParams--"+layoutParams.height)
        cb_home_banner.layoutParams=layoutParams
    }

    private fun initToolbar() {
        tv_head_title.text=resources.getString(R.string.app_name)
        tv_head_title.setTextColor(resources.getColor(R.color.base_theme))
        tv_head_title.paint.isFakeBoldText=true

        // Starts with the no-unread message icon; getNoReadCountSuccess switches between the two
        // icons later.
        sdv_head_back.setImageURI("res:///"+R.mipmap.icon_index_message_normal_null)
        tv_head_right.visibility=View.VISIBLE
        tv_head_right.text="咨询"
        tv_head_right.setTextColor(resources.getColor(R.color.base_theme))
        val leftDraw = resources.getDrawable(R.mipmap.icon_index_service_normal)
        // setCompoundDrawables draws using the drawable's own bounds, so the icon needs explicit
        // 20dp square bounds or it would not appear at a defined size.
        leftDraw.setBounds(0,0,ScreenUtils.dip2px(getBaseActivity(),20f),
                ScreenUtils.dip2px(getBaseActivity(),20f))
        tv_head_right.setCompoundDrawables(leftDraw,null,null,null)
        tv_head_right.compoundDrawablePadding=ScreenUtils.dip2px(getBaseActivity(),6f)
        tv_head_right.setOnClickListener(this)
        sdv_head_back.setOnClickListener(this)

        sdv_home_box.setOnClickListener(this)
        sdv_home_reserve.setOnClickListener(this)
        sdv_home_transaction.setOnClickListener(this)
    }

    private fun initFresh() {
        val headerView = HeadRefreshView(getBaseActivity())
        refreshLayout.setHeaderView(headerView)
        val loadingView=BottomRefreshView(getBaseActivity())
        refreshLayout.setBottomView(loadingView)
        // Overscroll is turned off, so the header and footer views appear only on deliberate pull
        // gestures.
        refreshLayout.setOverScrollRefreshShow(false)
        refreshLayout.setEnableOverScroll(false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // A refresh does not reload news page 0 separately, because getHomeData returns
                // the first news list along with the banners.
                index = 0
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Incrementing first means the first load-more after a refresh asks for page 1.
                index++
                mHelper!!.getNewsList(index)
            }
        })
    }

    // Both requests are issued together, and their results come back through separate callbacks in
    // any order.
    override fun initData() {
        mHelper!!.getHomeData()
        mHelper!!.getNoReadMsg()
    }

    override fun getHomeDataSuccess(bean: HomeBean) {
        mEmptyView!!.resetNormalView()
        mBean=bean
        // Stops the pull-down spinner whether the refresh came from a pull or from the first load.
        refreshLayout.finishRefreshing()
        mNewsList=bean.newsList as ArrayList<HomeBean.NewsListBean>
        newsAdapter!!.setData(mNewsList)
        // The banner pages and indicator are rebuilt on every successful home load.
        cb_home_banner.setPages(CBViewHolderCreator<Any> {
            MainBannerHolderView()
        },bean.bannerList as ArrayList<HomeBean.BannerListBean>)
                .setPageIndicatorAlign(JupiterConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
        // The listener reads mBean when the tap happens, not when it is registered, so it uses the
        // latest home data.
        cb_home_banner.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(position: Int) {
                val bundle = Bundle()
                if (mBean != null) {
                    // The position is reduced modulo the banner count, so with 3 banners position
                    // 5 opens banner 2.
                    val bean = mBean!!.bannerList!![position % mBean!!.bannerList!!.size]
                    bundle.putString("newsUrl", bean.newsUrl)
                    bundle.putString("summary", bean.summary)
                    bundle.putString("newsShareUrl", bean.newsShareUrl)
                    bundle.putString("title", bean.title)
                    bundle.putString("picUrl", bean.fileUrl)
                    getBaseActivity()!!.startActivity(NewsDetailsActivity::class.java, bundle)
                }
            }

        })
    }

    override fun getHomeDataError(msg: String) {
        refreshLayout.finishRefreshing()
        // Tapping the error view calls setOnClickEmptyErrorListener, which reruns initData.
        mEmptyView!!.setErrorView(this,msg,EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            //我返APP--盲盒
            R.id.sdv_home_box->{
                getBaseActivity()!!.startActivity(SelectBoxTypeActivity::class.java,false)
                getBaseActivity()!!.overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out)
            }
            //消息
            R.id.sdv_head_back->{
                // With no user id stored, the login screen opens instead of the message center.
                if(TextUtils.isEmpty(ServerApi.USER_ID)){
                    startActivity(LoginActivity::class.java)
                }else{
                    getBaseActivity()!!.startActivity(MsgCenterActivity::class.java,false)
                    getBaseActivity()!!.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right)
                }
            }
            //脉搏(社区福利)
            R.id.sdv_home_order->{
                startActivity(CommonwealActivity::class.java)
            }
            //在线客服
            R.id.sdv_home_service->{
                // The phone lookup continues in getPhoneSuccess, which opens the IM connection.
                mHelper!!.getPhone()
            }
            R.id.tv_head_right->{
                getBaseActivity()!!.startActivity(FAQActivity::class.java)
            }
            //客服电话
            R.id.tv_call_phone->{
                // Reads the service number from the last home data, both for the prompt text and
                // for the number to dial.
                getBaseActivity()!!.dialogCall("拨打客服电话"+mBean!!.serviceTel+"?",mBean!!.serviceTel)
            }
            R.id.tv_connect_service->{
                ToastUtils.showToast(App.context,"即将开启,敬请等待！")
            }
        }
    }

    override fun getNoReadCountSuccess(bean: NoReadCountBean) {
        // A count above zero switches to the has-messages icon, and anything else restores the
        // empty icon.
        if(bean.count!!.toInt()>0){
            sdv_head_back.setImageURI("res:///"+R.mipmap.icon_index_message_normal)
        }else{
            sdv_head_back.setImageURI("res:///"+R.mipmap.icon_index_message_normal_null)
        }

    }

    override fun getNewsListSuccess(list: ArrayList<HomeBean.NewsListBean>) {
        refreshLayout.finishLoadmore()
        // The page is appended before the empty check. An empty page adds nothing, and the adapter
        // is refreshed only when rows arrived.
        mNewsList.addAll(list)
        if(list.size==0){
            // After an empty page, the counter steps back so the next load-more asks for the same
            // page again, page 1 included.
            if(index != 0){
                index--
            }
            ToastUtils.showToast(App.context,"没有更多热门活动了")
        }else{
            newsAdapter!!.setData(mNewsList)
        }
    }

    override fun getNewsListError(msg: String) {
        // A failed page is rolled back the same way as an empty one, so the next load-more retries
        // it.
        if(index != 0){
            index--
        }
        refreshLayout.finishLoadmore()
    }

    override fun getPhoneSuccess(bean: CustomerServicePhoneBean) {
        // Keeps the returned mobile number, then uses the returned id and name for the IM
        // connection.
        mMobilePhone=bean.courseorMobile
        //建立融云连接
        mHelper!!.connectIM(bean.rongYunId,bean.courseorName)
    }

    override fun onResume() {
        super.onResume()
        // Banner auto-scroll runs every 3000 ms only while the fragment is resumed. onPause stops
        // it.
        cb_home_banner.startTurning(3000)
        //在线客服刷新未读消息
        mHelper!!.getNoReadMsg()
    }

    override fun onPause() {
        super.onPause()
        cb_home_banner.stopTurning()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers a fragment destroyed before initView created the helper.
        if(mHelper!=null) {
            mHelper!!.onDestory()
        }
    }
}
