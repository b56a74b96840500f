/*
 * Presenter for the home screen: each fetch hands HttpUtils.getRequest an api path, a request
 * object and a listener whose getObservable supplies the Retrofit call, and the listener forwards
 * results or error messages to the HomeView. The customer-service chat takes two steps: connectIM
 * stores the agent and starts the Rong connection, and the RxBus subscription made in initRxBus
 * opens the chat when the success event arrives. So initRxBus has to run before the connection
 * succeeds, and onDestory ends that subscription.
 */
package com.garsanex.zeus.presenter

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.CustomerServicePhoneBean
import com.garsanex.zeus.common.network.model.HomeBean
import com.garsanex.zeus.common.network.model.NoReadCountBean
import com.garsanex.zeus.common.network.request.BaseRequset
import com.garsanex.zeus.common.network.request.HomeRequset
import com.garsanex.zeus.common.network.request.NewsListRequest
import com.garsanex.zeus.common.network.request.NoReadCountRequest
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SimpleSubscriber
import com.garsanex.zeus.common.utils.rongim.IMHelper
import com.garsanex.zeus.presenter.viewinter.HomeView

import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.RequestBody

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 首页的Presenter: home data, hot news pages, the unread badge and the customer-service chat.
 */
class HomeHelper(context: BaseActivity, private val mView: HomeView) : Presenter() {

    /**
     * Held weakly so this presenter does not keep the activity from being collected; the chat is
     * opened only while get() still returns it.
     */
    private val mContext: WeakReference<BaseActivity> = WeakReference(context)

    /**
     * Set by initRxBus; it stays null if that was never called, which the safe call in onDestory
     * allows for.
     */
    private var mSub: Subscription? = null

    /**
     * The agent's Rong id and name from the last connectIM; the chat opens with them once the IM
     * connection reports success.
     */
    private var mTargetId: String? = null
    private var mTargetName: String? = null

    override fun onCreate() {}

    override fun onDestory() {
        mSub?.unsubscribe()
    }

    //订阅融云连接事件
    fun initRxBus() {
        // Events are delivered on the main thread, where starting the chat activity and showing a
        // toast have to run; tags other than the two below are ignored.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        when (messageEvent.tag) {
                            //连接成功-打开客服会话
                            Constant.RONGIM_CONNECT_SUCCESS -> {
                                // Copied into locals so the null checks hold for the call: the
                                // properties are vars and could change between check and use.
                                val targetId = mTargetId
                                val context = mContext.get()
                                if (targetId != null && context != null) {
                                    // A missing name is passed as an empty string.
                                    IMHelper.startPrivateChat(context, targetId, mTargetName ?: "")
                                }
                            }
                            Constant.IM_CONNECTION_OUT -> {
                                // Uses the application context, so the toast can show even when
                                // the activity is gone.
                                ToastUtils.showToast(App.context, "在线客服连接已断开，请稍后重试")
                            }
                        }
                    }
                })
    }

    /**
     * 首页轮播图和热门活动
     */
    fun getHomeData() {
        val request = HomeRequset(ServerApi.USER_ID, ServerApi.TOKEN)
        // getRequest receives both the path and the request; the call that runs is the one
        // getObservable returns for the url it is handed.
        HttpUtils.getRequest(ServerApi.Api.GET_INDEX_INFO, request, object : HttpUtils.OnResultListener<HomeBean> {
            override fun onSuccess(t: HomeBean) {
                mView.getHomeDataSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getHomeDataError(msg)
            }

            // Codes reported through onMeassage reach neither the view nor the user here.
            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<HomeBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getHomedataRequest(url)
            }
        })
    }

    /**
     * 未读消息数
     */
    fun getNoReadMsg() {
        // Only the user id is sent, with no token.
        val request = NoReadCountRequest(ServerApi.USER_ID)
        HttpUtils.getRequest(ServerApi.Api.GET_MY_NO_READ_MESSAGE_COUNT, request, object : HttpUtils.OnResultListener<NoReadCountBean> {
            override fun onSuccess(t: NoReadCountBean) {
                mView.getNoReadCountSuccess(t)
            }

            // A failed count is not reported to the view.
            override fun onError(error: Throwable, msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<NoReadCountBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getNoReadRequest(url)
            }
        })
    }

    /**
     * 热门活动分页, the page number is sent as text
     */
    fun getNewsList(index: Int) {
        // Page 3, for example, goes out as "3".
        val request = NewsListRequest(ServerApi.USER_ID, ServerApi.TOKEN, index.toString())
        HttpUtils.getRequest(ServerApi.Api.GET_NEWS_LIST, request, object : HttpUtils.OnResultListener<ArrayList<HomeBean.NewsListBean>> {
            override fun onSuccess(t: ArrayList<HomeBean.NewsListBean>) {
                mView.getNewsListSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getNewsListError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<HomeBean.NewsListBean>>> {
                return RetrofitHelper.getService(RequestService::class.java).getNewsList(url)
            }
        })
    }

    /**
     * 在线客服: the agent's Rong id, name and phone
     */
    fun getPhone() {
        // The third field is the current time in milliseconds as text, so each request carries a
        // different value.
        val request = BaseRequset(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString())
        HttpUtils.getRequest(ServerApi.Api.GET_BOOKING_CONS_PHONE, request, object : HttpUtils.OnResultListener<CustomerServicePhoneBean> {
            override fun onSuccess(t: CustomerServicePhoneBean) {
                mView.getPhoneSuccess(t)
            }

            // Failures here are not passed to the view.
            override fun onError(error: Throwable, msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<CustomerServicePhoneBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getPhoneRequest(url)
            }
        })
    }

    /**
     * 建立融云连接; the chat with rongYunId opens on RONGIM_CONNECT_SUCCESS (see initRxBus)
     */
    fun connectIM(rongYunId: String?, name: String?) {
        // Stored before connecting so the success event finds them; a second call before that
        // event replaces the target. The token is always ServerApi.RONGYUN_TOKEN, whatever the
        // arguments.
        mTargetId = rongYunId
        mTargetName = name
        IMHelper.connectRongIM(ServerApi.RONGYUN_TOKEN)
    }
}
