/*
 * Presenter that serves two lists to one FAQCommonView: getCouponData loads the USER_COUPON_LIST
 * data and getFAQData loads the COMMON_PROBLEMS data. Both follow the same path:
 * HttpUtils.getRequest with an API constant, the request object and an anonymous OnResultListener
 * whose getObservable picks the RequestService call. onSuccess then forwards the parsed list and
 * onError forwards only the message. The two calls share no state and can run in any order or
 * together, each reporting through its own pair of view methods.
 */
package com.garsanex.zeus.presenter

import android.content.Context

import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.model.FAQBean
import com.garsanex.zeus.common.network.request.CouponRequset
import com.garsanex.zeus.common.network.request.FAQListRequest
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.presenter.viewinter.FAQCommonView

import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.RequestBody

import rx.Observable

class FAQCommonHelper(private val context: Context, private val mView: FAQCommonView) : Presenter() {
    override fun onCreate() {}

    private val mContext =  WeakReference<Context>(context)

    override fun onDestory() {
    }

    fun getCouponData(request: CouponRequset){
        HttpUtils.getRequest(ServerApi.Api.USER_COUPON_LIST,request,object : HttpUtils.OnResultListener<ArrayList<CouponBean>>{
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                // Three-argument errors use the interface's default handling and reach no view
                // method here.
                super.onError(error, msg, errorCode)
            }

            override fun onSuccess(t: ArrayList<CouponBean>) {
                mView.getCouponDataSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                // Only msg is passed on; the Throwable goes no further.
                mView.getCouponDataError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<CouponBean>>> {
                return RetrofitHelper.getService(RequestService::class.java).getCouponData(url)
            }

        })
    }

    fun getFAQData(request: FAQListRequest){
        HttpUtils.getRequest(ServerApi.Api.COMMON_PROBLEMS,request,object : HttpUtils.OnResultListener<ArrayList<FAQBean>>{
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            // The parsed FAQ list reaches the view unchanged, even when empty.
            override fun onSuccess(t: ArrayList<FAQBean>) {
                mView.getFAQDataSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getFAQDataError(msg)
            }

            // errorCode messages are not forwarded, so the view sees only success lists and error
            // text.
            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<FAQBean>>> {
                return RetrofitHelper.getService(RequestService::class.java).getFAQData(url)
            }

        })
    }
}
