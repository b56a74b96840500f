/*
 * Presenter for the user's profile screen: it sends requests through HttpUtils with Retrofit
 * observables from RequestService and passes results to a MineView. The profile and share-data
 * fetches hand their results to the view. The update and feedback calls dismiss the StyledDialog
 * loading dialog, toast the server message when errorCode is 0 and may close the current activity.
 * The update path posts a MessageEvent on RxBus, which initRxBus forwards to the view on the main
 * thread, so initRxBus must run before then and onDestory ends that subscription.
 */
package com.garsanex.zeus.presenter

import android.content.Context

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.sina.weibo.SinaWeibo

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.AvatarBean
import com.garsanex.zeus.common.network.model.ShareBean
import com.garsanex.zeus.common.network.model.SuggestiuonRequest
import com.garsanex.zeus.common.network.model.UserInfoBean
import com.garsanex.zeus.common.network.request.ChangeUserInfoRequest
import com.garsanex.zeus.common.network.request.ShareRequest
import com.garsanex.zeus.common.network.request.UserRequest
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SimpleSubscriber
import com.garsanex.zeus.presenter.viewinter.MineView
import com.garsanex.zeus.view.activity.EditNicknameActivity
import com.garsanex.zeus.view.activity.EditPhoneActivity
import com.hss01248.dialog.StyledDialog

import java.lang.ref.WeakReference

import okhttp3.RequestBody

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MineHelper(context: Context, private val mView: MineView) : Presenter() {
    /**
     * Holds only the latest subscription made by initRxBus, and onDestory releases just this one.
     */
    private var mSub: Subscription? = null
    /**
     * Held weakly so the presenter does not keep the screen alive; get() returns null once it is
     * collected, and the casts and !! below assume it is still there.
     */
    private val mContext: WeakReference<Context> = WeakReference(context)

    override fun onCreate() {}

    /**
     * The safe call makes this a no-op when initRxBus was never called.
     */
    override fun onDestory() {
        mSub?.unsubscribe()
    }

    /**
     * Success and failure both reach the view, but onMeassage is empty, so a server message
     * carried with an error code is not shown.
     */
    fun getMineData(userRequest: UserRequest) {
        HttpUtils.getRequest(ServerApi.Api.MINE_INFO, userRequest, object : HttpUtils.OnResultListener<UserInfoBean> {
            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<UserInfoBean>> {
                return RetrofitHelper.getService<RequestService>(RequestService::class.java).getMineData(url)
            }

            override fun onSuccess(t: UserInfoBean) {
                mView.getMineSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getMineError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {

            }
        })
    }

    /**
     * Receives every MessageEvent on the bus and dispatches on its tag; other tags are ignored.
     * Each cast assumes the sender paired the tag with that payload type, as updataMineInfo does
     * with MINE_MODIFY_MINE and a ChangeUserInfoRequest.
     */
    fun initRxBus() {
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        when (messageEvent.tag) {
                            Constant.MINE_MODIFY_AVATAR -> {
                                val avatarBean = messageEvent.t as AvatarBean
                                mView.modifyAvatarSuccess(avatarBean)
                            }

                            Constant.MINE_MODIFY_MINE -> {
                                val userRequest = messageEvent.t as ChangeUserInfoRequest
                                mView.modifyUpdataSuccess(userRequest)
                            }
                        }

                    }
                })
    }

    /**
     * The loading dialog is dismissed on success and error. On errorCode 0 the message is toasted,
     * the change is broadcast so subscribers refresh, and an edit screen closes itself.
     */
    fun updataMineInfo(userRequest: ChangeUserInfoRequest) {
        HttpUtils.getRequest(ServerApi.Api.UPDATE_USER_MESSAGE, userRequest, object : HttpUtils.OnResultListener<Any> {
            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return RetrofitHelper.getService<RequestService>(RequestService::class.java).modifyAvatar(url)
            }

            override fun onSuccess(t: Any) {
                StyledDialog.dismissLoading()
            }

            override fun onError(error: Throwable, msg: String) {
                StyledDialog.dismissLoading()
            }

            override fun onMeassage(errorCode: Int, msg: String) {
                if (errorCode == 0) {
                    ToastUtils.showToast(App.context, msg)
                    RxBus.getInstance().post(MessageEvent(Constant.MINE_MODIFY_MINE, userRequest))
                    // The as casts throw if the context has been cleared or is not a BaseActivity.
                    // Only the nickname and phone editors go back; other screens stay open.
                    if ((mContext.get() as BaseActivity) is EditNicknameActivity || (mContext.get() as BaseActivity) is EditPhoneActivity) {
                        (mContext.get() as BaseActivity).onBackPressed()
                    }
                }
            }
        })
    }

    fun sendFeedback(suggestiuonRequest: SuggestiuonRequest) {
        // Dismissing first keeps a second loading dialog from stacking on one that is already
        // showing.
        StyledDialog.dismissLoading()
        StyledDialog.buildLoading().show()
        HttpUtils.getRequest(ServerApi.Api.ADD_FEEDBACK, suggestiuonRequest, object : HttpUtils.OnResultListener<Any> {
            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return RetrofitHelper.getService<RequestService>(RequestService::class.java).sendFeedback(url)
            }

            override fun onSuccess(t: Any) {
                StyledDialog.dismissLoading()
            }

            override fun onError(error: Throwable, msg: String) {
                StyledDialog.dismissLoading()
            }

            override fun onMeassage(errorCode: Int, msg: String) {
                // Dismissed here too, because the server message may arrive through this callback.
                // On errorCode 0 the current activity closes after the toast, whatever screen it
                // is.
                StyledDialog.dismissLoading()
                if (errorCode == 0) {
                    ToastUtils.showToast(App.context, msg)
                    (mContext.get() as BaseActivity).onBackPressed()
                }
            }
        })
    }

    fun getShareData() {
        // Uses the global USER_ID and TOKEN, plus the current time in milliseconds as a string.
        val request = ShareRequest(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString())
        HttpUtils.getRequest(ServerApi.Api.GET_SHARE_INFO, request, object : HttpUtils.OnResultListener<ShareBean> {
            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ShareBean>> {
                return RetrofitHelper.getService<RequestService>(RequestService::class.java).getShareData(url)
            }

            override fun onSuccess(t: ShareBean) {
                mView.getShareSuccess(t)
            }

            // Failures are dropped and the view is never told. It keeps no bean, so showShare
            // later gets null and shows its toast.
            override fun onError(error: Throwable, msg: String) {

            }

            override fun onMeassage(errorCode: Int, msg: String) {

            }
        })
    }

    fun showShare(platform: String, bean: ShareBean?) {
        // Without share data the user gets a retry toast and nothing is opened.
        if (bean == null) {
            ToastUtils.showToast(App.context, "获取分享数据失败，请稍后重试")
            return
        }

        val mShareUrl = bean.shareUrl
        val mTitle = bean.title
        val mSummary = bean.content
        val mPicUrl = bean.pic

        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()

        // title标题
        oks.setTitle(mTitle)
        // Here the link is appended to the text instead of set with setUrl. The !! throws if
        // content or shareUrl is null. With content "Join" and url "u" the text becomes "Joinu",
        // with no separator.
        if (SinaWeibo.NAME == platform) {//新浪微博
            oks.setText(mSummary!! + mShareUrl!!)
        } else {
            oks.setText(mSummary)
            // url是分享的链接地址
            oks.setUrl(mShareUrl)
        }
        // imageUrl是图片的网络路径
        oks.setImageUrl(mPicUrl)
        // titleUrl是标题的网络链接
        oks.setTitleUrl(mShareUrl)
        // site是分享此内容的网站名称
        oks.setSite(mContext.get()!!.resources.getString(R.string.app_name))
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(mShareUrl)

        // 启动分享GUI
        oks.setPlatform(platform)
        // Opens the share UI for the chosen platform only, with the context as it is now, which
        // may already have been cleared.
        oks.show(mContext.get())
    }
}
