/*
 * Presenter for the order screens that turns order list, order detail, box-image and cancellation
 * requests into network calls and hands the results to OrderView. Each request passes an
 * OnResultListener to HttpUtils: its getObservable supplies the RequestService call for the
 * resolved url, and its callbacks forward results, messages or errors to the view. State shared
 * across methods is a weak reference to the hosting context, used for navigation and dialogs, and
 * an RxBus subscription. initRxBus opens the subscription and onDestory releases it, so the two
 * should be paired over the screen's lifetime.
 */
package com.garsanex.zeus.presenter

import android.content.Context
import android.os.Bundle

import com.garsanex.utils.ToastUtils.showToast
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils.OnResultListener
import com.garsanex.zeus.common.network.HttpUtils.getRequest
import com.garsanex.zeus.common.network.HttpUtils.postImageRequest
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.MyOrdersBean
import com.garsanex.zeus.common.network.model.OrderDetailsBean
import com.garsanex.zeus.common.network.model.UploadPicBean
import com.garsanex.zeus.common.network.request.AvatarRequset
import com.garsanex.zeus.common.network.request.OrderDetailsRequest
import com.garsanex.zeus.common.network.request.OrderListRequest
import com.garsanex.zeus.common.network.request.SaveImageRequset
import com.garsanex.zeus.common.network.request.UnsubcribeRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SimpleSubscriber
import com.garsanex.zeus.presenter.viewinter.OrderView
import com.garsanex.zeus.view.activity.BespeakDetailsActivity
import com.garsanex.zeus.view.activity.OrderDetailsActivity
import com.flyco.dialog.widget.ActionSheetDialog

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.RequestBody

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OrderHelper(private val context: Context, private val mView: OrderView) : Presenter() {
    /**
     * selectJump and upLoadDialog dereference this with !!, so they require the referent to still
     * exist when they run.
     */
    private val mContext = WeakReference(context)
    /**
     * Stays null until initRxBus runs; onDestory uses a safe call, so destroying without ever
     * subscribing is harmless.
     */
    private var mSub: Subscription? = null
    override fun onCreate() {
    }
    fun initRxBus() {
        // Events are received on an io thread but observed on the main thread, so the mView calls
        // below run on the UI thread.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // Both handled tags only reload the list, and any other tag is ignored.
                        // ORDER_COMMIT_BOX_IMAGE is posted by saveBoxImage in this class, so a
                        // successful box-image save refreshes every subscribed list.
                        when (messageEvent.tag) {
                            Constant.ORDER_COMMIT_BOX_IMAGE -> {
                                mView.refeshOrderList()
                            }
                            Constant.ORDER_PAY_SUCCESS -> {
                                mView.refeshOrderList()
                            }
                        }
                    }
                })
    }

    fun getOrderList(orderListRequest: OrderListRequest) {
        getRequest(ServerApi.Api.LIST_PRODUCT_ORDER, orderListRequest,
                object : OnResultListener<ArrayList<MyOrdersBean>> {
                    // Server messages for the list request are dropped; only onSuccess and the
                    // two-argument onError reach the view.
                    override fun onMeassage(errorCode: Int, msg: String) {

                    }

                    // The list request is a GET-style call built from the url alone, so
                    // requestBody is not passed on.
                    override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<MyOrdersBean>>> {
                        return RetrofitHelper.getService(RequestService::class.java).getOrderList(url = url)
                    }

                    // Two onError overloads exist; this three-argument one defers to the
                    // listener's default, while the two-argument one reports msg to the view.
                    override fun onError(error: Throwable, msg: String, errorCode: Int) {
                        super.onError(error, msg, errorCode)
                    }

                    override fun onSuccess(t: ArrayList<MyOrdersBean>) {
                        mView.getOrderListSuccess(t)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getOrderListError(msg)
                    }
                })
    }

    override fun onDestory() {
        // Stops RxBus delivery so that no refeshOrderList call reaches the view after the screen
        // is gone.
        mSub?.unsubscribe()
    }

    // Statuses "0" and "100" open the booking details, every other status opens the order details
    fun selectJump(bean: MyOrdersBean) {
        when (bean.orderStatus) {
            "0" -> {
                var bundle = Bundle()
                bundle.putString("sedNo", bean.sedNo)
                (mContext.get()!! as BaseActivity).startActivity(BespeakDetailsActivity::class.java, bundle)
            }
            "100" -> {
                var bundle = Bundle()
                bundle.putString("sedNo", bean.sedNo)
                (mContext.get()!! as BaseActivity).startActivity(BespeakDetailsActivity::class.java, bundle)
            }
            else -> {
                var bundle = Bundle()
                bundle.putString("sedNo", bean.sedNo)
                // Only the generic details screen receives orderStatus. For example, status "3"
                // opens OrderDetailsActivity with both sedNo and orderStatus "3", while "0" or
                // "100" pass sedNo alone to BespeakDetailsActivity.
                bundle.putString("orderStatus", bean.orderStatus)
                (mContext.get()!! as BaseActivity).startActivity(OrderDetailsActivity::class.java, bundle)
            }
        }

    }

    fun getOrderDetails(request: OrderDetailsRequest) {
        getRequest(ServerApi.Api.PRODUCT_DETAIL, request,
                object : OnResultListener<OrderDetailsBean> {
                    override fun onMeassage(errorCode: Int, msg: String) {

                    }

                    override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<OrderDetailsBean>> {
                        // As with the list, the details call is built from the url alone.
                        return RetrofitHelper.getService(RequestService::class.java).getOrderDetails(url = url)
                    }

                    override fun onError(error: Throwable, msg: String, errorCode: Int) {
                        super.onError(error, msg, errorCode)
                    }

                    override fun onSuccess(t: OrderDetailsBean) {
                        mView.getOrderDetailsSuccess(t)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getOrderDetailsError(msg)
                    }
                })
    }

    fun upLoadPic(request: AvatarRequset, file: File) {
        // Unlike the other requests, this one posts the file as a multipart image under the field
        // name "reportImg". The RequestBody built for it reaches getObservable and is forwarded to
        // uploadPicRequest.
        postImageRequest(ServerApi.Api.SAVE_USER_REPORTIMAGE, request, "reportImg", file,
                object : OnResultListener<UploadPicBean> {
                    override fun onMeassage(errorCode: Int, msg: String) {
                        // Every server message is shown as a toast whatever its errorCode, using
                        // the application context so it does not depend on mContext.
                        showToast(App.context, msg)
                    }

                    override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<UploadPicBean>> {
                        return RetrofitHelper.getService(RequestService::class.java).uploadPicRequest(url = url, requestBody = requestBody)
                    }

                    override fun onError(error: Throwable, msg: String, errorCode: Int) {
                        super.onError(error, msg, errorCode)
                    }

                    override fun onSuccess(bean: UploadPicBean) {
                        mView.upLoadPicSuccess(bean)
                    }

                    // Upload failures are not passed to the view; the user sees only what
                    // onMeassage toasts.
                    override fun onError(error: Throwable, msg: String) {
                    }
                })
    }

    fun upLoadDialog() {
        // The order of this list defines the click positions handled below: index 0 is the camera,
        // index 1 the gallery.
        var itemList = ArrayList<String>()
        itemList.add("拍照")
        itemList.add("从相册选择")
        val dialog = ActionSheetDialog(mContext.get(), itemList.toTypedArray(), null)
        dialog.isTitleShow(true).title("请选择来源")
                .lvBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .titleTextColor(mContext.get()!!.resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .cancelText(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleTextSize_SP(16f).layoutAnimation(null).cancelText("取消")
                .show()
        // Tapping outside the sheet dismisses it without calling either view method.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnOperItemClickL({ parent, view, position, id ->
            dialog.dismiss()
            // position is the index into itemList; any other position only closes the dialog.
            when (position) {
                0 -> {
                    mView.takePic()
                    dialog.dismiss()
                }
                1 -> {
                    mView.selectPic()
                    dialog.dismiss()
                }
            }
        })
    }

    fun saveBoxImage(request: SaveImageRequset) {
        getRequest(ServerApi.Api.SAVEBOX_IMGAE, request,
                object : OnResultListener<Any> {
                    override fun onMeassage(errorCode: Int, msg: String) {
                        // Success is detected here from errorCode 0 rather than in onSuccess,
                        // which is empty. The steps run in order: toast the message, broadcast
                        // ORDER_COMMIT_BOX_IMAGE so list screens reload, then leave the current
                        // activity.
                        if (errorCode == 0) {
                            showToast(App.context, msg)
                            RxBus.getInstance().post(MessageEvent(Constant.ORDER_COMMIT_BOX_IMAGE, true))
                            (mContext.get() as BaseActivity).onBackPressed()
                        }
                    }

                    override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                        // The box-image save is also a url-only call with no request body.
                        return RetrofitHelper.getService(RequestService::class.java).saveBoxImage(url = url)
                    }

                    override fun onError(error: Throwable, msg: String, errorCode: Int) {
                        super.onError(error, msg, errorCode)
                    }

                    // The result body is not used; the outcome comes only through onMeassage.
                    override fun onSuccess(t: Any) {
                    }

                    // Network failures are silent for this request, with no toast and no view
                    // callback.
                    override fun onError(error: Throwable, msg: String) {
                    }
                })
    }

    fun unsubcribe(request: UnsubcribeRequset) {
        getRequest(ServerApi.Api.ADVANCD_BACK, request,
                object : OnResultListener<Any> {
                    override fun onMeassage(errorCode: Int, msg: String) {
                        // A successful cancellation (errorCode 0) reloads the list directly
                        // through this presenter's view. Unlike saveBoxImage it posts no RxBus
                        // event, so other screens are not told.
                        if (errorCode == 0) {
                            mView.refeshOrderList()
                        }
                    }

                    override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                        return RetrofitHelper.getService(RequestService::class.java).unsubcribe(url = url)
                    }

                    override fun onError(error: Throwable, msg: String, errorCode: Int) {
                        super.onError(error, msg, errorCode)
                    }

                    // As with saveBoxImage, both onSuccess and this onError are empty, so any
                    // non-zero errorCode or failure leaves the list unchanged.
                    override fun onSuccess(t: Any) {
                    }

                    override fun onError(error: Throwable, msg: String) {
                    }
                })
    }
}
