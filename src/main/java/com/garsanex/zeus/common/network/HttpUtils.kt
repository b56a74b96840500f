/*
 * Runs signed server requests through RxJava and reports each result or failure to an
 * OnResultListener. getRequest and both postImageRequest overloads serialize the request object to
 * JSON, sign it, and place it in the URL query. They then ask the listener itself for the
 * Observable through getObservable. requestNet subscribes through setSubscriber and turns failures
 * into a user-facing message, which is optionally toasted and passed to the listener. The
 * exception is error code 77, which clears the login and shows a dialogHint prompt instead.
 */
package com.garsanex.zeus.common.network

import android.content.Context
import com.garsanex.utils.GsonUtils
import com.garsanex.utils.LogUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.exception.ErrorType
import com.garsanex.zeus.common.network.exception.ExceptionEngine
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.NetUtils
import com.garsanex.zeus.common.utils.SignUtil
import com.garsanex.zeus.view.ui.dialog.CustomBaseDialog
import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 网络请求工具类
 */
object HttpUtils {

    /**
     * 网络请求方法

     * @param observable     被观察者
     * @param resultListener 结果接口
     * @param isToast        出错时是否提示
     */
    fun <T> requestNet(observable: Observable<ResultBean<T>>, resultListener: OnResultListener<T>, isToast: Boolean) {

        setSubscriber(observable, object : Subscriber<ResultBean<T>>() {

            override fun onCompleted() {
                LogUtils.e("-----onCompleted-----读取完成")
            }

            override fun onError(error: Throwable) {
                // ExceptionEngine turns any Throwable into an exception with an errorCode and a
                // message, and the chain below picks the text from that code.
                val exception = ExceptionEngine.handleException(error)
                LogUtils.e("---------exception--------" + "errocode:" + exception.errorCode + ",message:" + exception.message)
                val errorMsg: String
                if (exception.errorCode == ErrorType.HTTP_ERROR) {
                    errorMsg = "服务器连接异常，请稍后重试"
                } else if (exception.errorCode == ErrorType.NETWORD_ERROR) {
                    // A NETWORD_ERROR gets the check-your-connection text only when the device
                    // reports no network at all; with a connection present, the same
                    // server-connection text as HTTP_ERROR is used.
                    if (NetUtils.getNetWorkState(App.context) == NetUtils.NETWORK_NONE) {
                        errorMsg = "网络不给力，请检查网络连接"
                    } else {
                        errorMsg = "服务器连接异常，请稍后重试"
                    }

                } else if (exception.errorCode == ErrorType.PARSE_ERROR) {
                    errorMsg = "数据加载错误，请稍后再试"
                } else if (exception.errorCode == ErrorType.UNKNOWN) {
                    errorMsg = "数据加载错误，请稍后再试"
                } else {
                    // Any code outside the four ErrorType cases shows the exception's own message
                    // unchanged.
                    errorMsg = exception.message!!
                }
                // 77: 账号在其他设备登录
                if (exception.errorCode == 77) {
                    // The top activity's application is cast to App so the stored login is cleared
                    // before the prompt appears.
                    val app = ActivityManagerUtils.getInstance().topActivity.application as App
                    app.clearLogin()
                    // In this branch the listener gets no onError call and no toast, and the
                    // dialog callbacks are empty, so closing it does nothing more.
                    dialogHint(object : Presenter.OnDialogListener {
                        override fun onOk() {

                        }

                        override fun onOk(content: String) {
                            super.onOk(content)

                        }

                        override fun onCancle() {

                        }
                    }, "您的账号在其他手机登录，如非本人操作请尽快修改密码！", ActivityManagerUtils.getInstance().getTopActivity())
                } else {
                    // isToast controls only the toast; the listener is told in either case.
                    if (isToast) {
                        ToastUtils.showToast(App.context, errorMsg)
                    }
                    // Both onError overloads are called in turn. The three-argument one has an
                    // empty default body, so a listener can override whichever it needs and also
                    // receive the error code.
                    resultListener.onError(exception, errorMsg)
                    resultListener.onError(exception, errorMsg, exception.errorCode)
                }

            }

            // onMeassage runs for every response, after onSuccess when data is present, so a
            // response with null data reaches the listener only through its code and message.
            override fun onNext(t: ResultBean<T>) {
                if (resultListener != null) {
                    if (t.data != null) {
                        resultListener.onSuccess(t.data!!)
                    }
                    resultListener.onMeassage(t.errcode, t.message!!)
                }
            }


        })
    }


    /**
     * 设置订阅 和 开始订阅

     * @param observable 被观察者
     * *
     * @param subscriber 观察者
     */
    fun <T> setSubscriber(observable: Observable<ResultBean<T>>, subscriber: Subscriber<ResultBean<T>>) {
        // The request runs on a new thread for each subscription, while all Subscriber callbacks
        // arrive on the Android main thread, where requestNet shows its toast and dialog.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /********** get请求结果回调接口 */
    interface OnResultListener<T> {
        fun onSuccess(t: T)
        fun onError(error: Throwable, msg: String)
        fun onMeassage(errorCode: Int, msg: String)
        /**
         * requestBody is null for GET requests and the multipart body for uploads.
         */
        fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<T>>
        fun onError(error: Throwable, msg: String, errorCode: Int) {}
    }

    /*************
     * GET请求


     */
    fun <T> getRequest(api: ServerApi.Api, request: Any, callback: OnResultListener<T>) {
        getRequest(api, request, callback, true)
    }

    /*************
     * GET请求


     */
    fun <T> getRequest(api: ServerApi.Api, request: Any, callback: OnResultListener<T>, isToast: Boolean) {
        try {

            val data = GsonUtils.toJson(request)
            // The signature is computed from the raw JSON text; only the copy placed in the URL is
            // URL-encoded.
            val sign = SignUtil.dataDealWith(data)
            // Example: a request serialized as {"id":1} is appended as data=%7B%22id%22%3A1%7D
            // after partner and sign, and api contributes its string form to the path.
            val url = ServerApi.HOST + api + "?partner=" + Constant.PARTNER +
                    "&sign=" + sign + "&data=" + URLEncoder.encode(data, "utf-8")
            LogUtils.d("--url--:" + url + "         =====data====:" + data)

            requestNet(callback.getObservable(url, null), callback, isToast)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(App.context, "请求出错，请稍后重试")
            LogUtils.e("-----------------请求出错-----------------")
        }

    }

    /*************
     * 上传图片


     */
    fun <T> postImageRequest(api: ServerApi.Api, request: Any, fileName: String, file: File, callback: OnResultListener<T>) {
        try {

            val data = GsonUtils.toJson(request)
            val sign = SignUtil.dataDealWith(data)
            // Upload URLs also carry appVersion, mobileModel and mobileSystem, which getRequest
            // leaves out.
            val url = ServerApi.HOST + api + "?partner=" + Constant.PARTNER +
                    "&sign=" + sign + "&appVersion=" + ServerApi.APP_VERSION + "&mobileModel=" + ServerApi.MOBILE_MODEL + "&mobileSystem=" + ServerApi.MOBILE_SYSTEM + "&data=" + URLEncoder.encode(data, "utf-8")

            LogUtils.d("--url--:" + url + "         =====data====:" + data)
            val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(fileName, file.name, RequestBody.create(MediaType.parse("image/*"), file))
                    .build()
            requestNet(callback.getObservable(url, requestBody), callback, true)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(App.context, "请求出错，请稍后重试")
            LogUtils.e("-----------------请求出错-----------------")
        }

    }
    /*************
     * 上传图片


     */
    fun <T> postImageRequest(api: ServerApi.Api, request: Any, fileName: String, fileList: ArrayList<File>, callback: OnResultListener<T>) {
        try {

            val data = GsonUtils.toJson(request)
            val sign = SignUtil.dataDealWith(data)
            val url = ServerApi.HOST + api + "?partner=" + Constant.PARTNER +
                    "&sign=" + sign + "&appVersion=" + ServerApi.APP_VERSION + "&mobileModel=" + ServerApi.MOBILE_MODEL + "&mobileSystem=" + ServerApi.MOBILE_SYSTEM +
                    "&data=" + URLEncoder.encode(data, "utf-8")
            LogUtils.d("--url--:" + url + "         =====data====:" + data)

            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Every file becomes its own part under the same field name fileName.
            fileList.forEach {
                builder.addFormDataPart(fileName, it.name, RequestBody.create(MediaType.parse("image/*"), it))
            }
            // An empty fileList gives a multipart body with no parts, which OkHttp rejects with an
            // exception; the catch below turns that into the generic toast.
            val requestBody = builder.build()
            requestNet(callback.getObservable(url, requestBody), callback, true)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(App.context, "请求出错，请稍后重试")
            LogUtils.e("-----------------请求出错-----------------")
        }

    }


    /*******************
     * 提示dialog


     */
    fun dialogHint(listener: Presenter.OnDialogListener, des: String, context: Context) {
        // Touching outside does not close the dialog. The back key and the cancel button both
        // dismiss it and call onCancle, while the ok button dismisses it and calls the no-argument
        // onOk.
        val dialog = CustomBaseDialog(context)
        dialog.show()
        dialog.setMessage(des)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setIsBack(false, object : CustomBaseDialog.OnDialogBackListener {
            override fun onBack() {
                dialog.dismiss()
                listener.onCancle()
            }
        })
        dialog.setOnClickListener(object : CustomBaseDialog.OnDialogClickListener {
            override fun onOk() {

                dialog.dismiss()
                listener.onOk()
            }

            override fun onCancel() {
                dialog.dismiss()
                listener.onCancle()

            }
        })
    }


}
