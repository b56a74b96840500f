/*
 * Presenter that loads the donation fund list: getCommonWealData sends the request to the
 * DONATION_FUNDLIST API through HttpUtils.getRequest. The listener hands the parsed CommonwealBean
 * list, or the error message, to the CommonwealView. It keeps no subscription or other state, so
 * onDestory is empty.
 */
package com.garsanex.zeus.presenter

import android.content.Context

import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.CommonwealBean
import com.garsanex.zeus.common.network.request.CommonwealRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.presenter.viewinter.CommonwealView

import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.RequestBody

import rx.Observable

class CommonwealHelper(private val context: Context, private val mView: CommonwealView) : Presenter() {
    override fun onCreate() {}

    private val mContext =  WeakReference<Context>(context)

    override fun onDestory() {
    }

    fun getCommonWealData(request: CommonwealRequset){
        HttpUtils.getRequest(ServerApi.Api.DONATION_FUNDLIST,request,object : HttpUtils.OnResultListener<ArrayList<CommonwealBean>>{
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            override fun onSuccess(list: ArrayList<CommonwealBean>) {
                // The whole list reaches the view unchanged, empty or not.
                mView.getCommonwealSuccess(list)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getCommonwealError(msg)
            }

            // Server messages carrying an errorCode produce no view callback here; only onSuccess
            // and the two-argument onError reach the view.
            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<CommonwealBean>>> {
                // HttpUtils supplies the url; this only chooses the RequestService call.
                return RetrofitHelper.getService(RequestService::class.java).getCommonwealData(url)
            }

        })
    }
}
