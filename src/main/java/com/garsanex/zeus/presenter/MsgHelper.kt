/*
 * Presenter for the message screen. It fetches a page of messages, marks a push message as read
 * and deletes one. Each call builds a request from the stored user id and token and passes it to
 * HttpUtils.getRequest, whose listener's getObservable picks the RequestService call; results go
 * back to MsgView. It also listens for MessageEvent on the RxBus until onDestory ends that
 * subscription. selectJump opens a web page, booking detail or order detail screen from a
 * message's type and JSON content.
 */
package com.garsanex.zeus.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garsanex.saturn.common.network.model.MsgSingleBean
import com.garsanex.utils.LogUtils
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.request.AddOrDeleteRequest
import com.garsanex.zeus.common.network.request.PushMsgRequest
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SimpleSubscriber
import com.garsanex.zeus.presenter.viewinter.MsgView
import com.garsanex.zeus.view.activity.BespeakDetailsActivity
import com.garsanex.zeus.view.activity.OrderDetailsActivity
import com.garsanex.zeus.view.activity.WebViewActivity

import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.RequestBody

import org.json.JSONObject

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 消息的Presenter
 */

class MsgHelper(context: Context, val mView: MsgView) : Presenter() {

    /**
     * Held weakly so the presenter does not keep the screen alive. selectJump reads it with !!, so
     * a collected context throws, and its catch block swallows that.
     */
    private val mContext: WeakReference<Context> = WeakReference(context)

    /**
     * Null until initRxBus runs. onDestory uses a safe call, so destroying without subscribing is
     * harmless.
     */
    private var mSub: Subscription? = null

    override fun onCreate() {

    }

    //订阅消息事件
    fun initRxBus() {
        // Events are received on the io scheduler and delivered on the main thread, so onNext may
        // touch views.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // Every event is logged with its tag.
                        LogUtils.d("-----------java---------刷新消息Main：" + messageEvent.tag)
                        when (messageEvent.tag) {
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        e.printStackTrace()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                    }
                }
        )
    }

    /**
     * 消息列表
     */
    fun getMsgList(index: Int) {
        // The index is passed through unchanged in the request.
        val request = PushMsgRequest(ServerApi.USER_ID, ServerApi.TOKEN, index)
        HttpUtils.getRequest<ArrayList<MsgSingleBean>>(ServerApi.Api.GET_MESSAGES_LIST, request, object : HttpUtils.OnResultListener<ArrayList<MsgSingleBean>> {
            // The three-argument error callback only runs the interface's default behaviour; the
            // view is told through the two-argument one.
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }


            // The parsed list goes straight to the view without filtering.
            override fun onSuccess(t: ArrayList<MsgSingleBean>) {
                mView.getMsgListSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getMsgListError(msg)
            }


            override fun onMeassage(errorCode: Int, msg: String) {

            }

            // Only the url reaches the service; requestBody is not used here.
            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<MsgSingleBean>>> {
                return RetrofitHelper.getService(RequestService::class.java).getMsgListData(url)
            }
        })
    }

    /**
     * 推送消息已读
     */
    fun addMsgReadedStatus(pushMessageId: String) {
        // Marking as read and deleting send the same request shape, differing only in endpoint and
        // service method.
        val request = AddOrDeleteRequest(ServerApi.USER_ID, ServerApi.TOKEN, pushMessageId)
        HttpUtils.getRequest<Any>(ServerApi.Api.SAVE_PUSH_STATUS, request, object : HttpUtils.OnResultListener<Any> {
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            // Both the result and any failure are ignored, so a failed read mark gives no
            // feedback.
            override fun onSuccess(t: Any) {
            }

            override fun onError(error: Throwable, msg: String) {

            }


            override fun onMeassage(errorCode: Int, msg: String) {

            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return RetrofitHelper.getService(RequestService::class.java).addMsgReaded(url)
            }
        })
    }

    /**
     * 删除推送消息
     */
    fun deleteMsg(pushMessageId: String) {
        val request = AddOrDeleteRequest(ServerApi.USER_ID, ServerApi.TOKEN, pushMessageId)
        HttpUtils.getRequest<Any>(ServerApi.Api.DELETE_PUSH_STATUS, request, object : HttpUtils.OnResultListener<Any> {
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            // The view is told only of the outcome, so it must update or reload its own list.
            override fun onSuccess(t: Any) {
                mView.onDelecteSuccess()
            }

            override fun onError(error: Throwable, msg: String) {
                    mView.onDelecteError(msg)
            }


            override fun onMeassage(errorCode: Int, msg: String) {

            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return RetrofitHelper.getService(RequestService::class.java).deleteMsg(url)
            }
        })
    }

    /**
     * Ends the RxBus subscription so events stop reaching this presenter after the screen closes.
     */
    override fun onDestory() {
        mSub?.unsubscribe()
    }

    /**
     * With isJpush 0 the context must be a BaseActivity and its startActivity(Class, Bundle)
     * helper is used. Any other value builds an Intent with NEW_TASK and CLEAR_TOP, which lets a
     * non-activity context start it.
     */
    fun selectJump(bean: MsgSingleBean, isJpush: Int) {
        try {
            // msgContent must be a JSON object. Malformed text throws JSONException, caught below,
            // so nothing opens.
            val myJsonObject = JSONObject(bean.msgContent)
            // Type "1" opens a web page and "2" opens an order screen. "3" and unknown types do
            // nothing.
            when (bean.msgType) {
                "1" -> {
                    // optString yields an empty string when the key is missing, so the web screen
                    // can receive an empty url.
                    val url = myJsonObject.optString("url")
                    val title = bean.msgTypeText

                    if (isJpush == 0) {
                        val bundle = Bundle()
                        bundle.putString("title", title)
                        bundle.putString("url", url)
                        (mContext.get()!! as BaseActivity).startActivity(WebViewActivity::class.java, bundle)
                    } else {
                        val intent = Intent(mContext.get(), WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("title", title)
                        bundle.putString("url", url)
                        intent.putExtras(bundle)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.get()!!.startActivity(intent)
                    }
                }
                "2" -> {

                    val sedNo = myJsonObject.optString("sedNo")
                    val orderStatus = myJsonObject.optString("orderStatus")

                    // Example: {"sedNo":"A1","orderStatus":"100"} opens BespeakDetailsActivity
                    // with sedNo A1. A status of "200" or a missing status falls through to
                    // OrderDetailsActivity.
                    when (orderStatus) {
                        "100" -> {
                            if (isJpush == 0) {
                                val bundle = Bundle()
                                bundle.putString("sedNo", sedNo)
                                (mContext.get()!! as BaseActivity).startActivity(BespeakDetailsActivity::class.java, bundle)
                            } else {
                                val intent = Intent(mContext.get(), BespeakDetailsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("sedNo", sedNo)
                                intent.putExtras(bundle)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.get()!!.startActivity(intent)
                            }
                            // Without this return the order detail screen would open as well.
                            return
                        }
                    }

                    // Same two launch paths as above, carrying only sedNo.
                    if (isJpush == 0) {
                        val bundle = Bundle()
                        bundle.putString("sedNo", sedNo)
                        (mContext.get()!! as BaseActivity).startActivity(OrderDetailsActivity::class.java, bundle)
                    } else {
                        val intent = Intent(mContext.get(), OrderDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("sedNo", sedNo)
                        intent.putExtras(bundle)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.get()!!.startActivity(intent)
                    }
                }
                "3" -> {
                }
            }
        } catch (e: Exception) {
            // Catches JSON errors, a null context from !! and a failed BaseActivity cast. They are
            // only printed and no screen opens.
            e.printStackTrace()
        }
    }
}
