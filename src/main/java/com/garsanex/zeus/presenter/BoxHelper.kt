/*
 * Presenter for the user's boxes: getMyBoxList loads the box list and getBoxDetails loads one
 * box's details, each through HttpUtils.getRequest with an anonymous OnResultListener. In each
 * listener getObservable supplies the RequestService call for the url HttpUtils builds. onSuccess
 * forwards the parsed data to the BoxView, and onError forwards only the message text. The two
 * calls share no state, so they may run in any order, and onDestory has nothing to release.
 */
package com.garsanex.zeus.presenter

import android.content.Context

import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.BoxDetailsBean
import com.garsanex.zeus.common.network.model.MyBoxBean
import com.garsanex.zeus.common.network.request.BoxDetailsRequest
import com.garsanex.zeus.common.network.request.MyBoxListRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.presenter.viewinter.BoxView

import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.RequestBody

import rx.Observable

class BoxHelper(private val context: Context, private val mView: BoxView) : Presenter() {
    override fun onCreate() {}

    private val mContext =  WeakReference<Context>(context)

    override fun onDestory() {}

    fun getMyBoxList(request: MyBoxListRequset){
        HttpUtils.getRequest(ServerApi.Api.GET_MYBOX_LIST,request,object : HttpUtils.OnResultListener<ArrayList<MyBoxBean>>{
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                // The three-argument error goes to the listener interface's default handling
                // rather than to the view.
                super.onError(error, msg, errorCode)
            }

            override fun onSuccess(list: ArrayList<MyBoxBean>) {
                // The list is passed to the view as received, including when it is empty.
                mView.getMyBoxListSuccess(list)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getMyBoxListError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<MyBoxBean>>> {
                return RetrofitHelper.getService(RequestService::class.java).getMyBoxList(url)
            }

        })
    }

    /**
     * The result reaches the view as getBoxDetailsSuccess with the single BoxDetailsBean, or as
     * getBoxDetailsError with msg.
     */
    fun getBoxDetails(request: BoxDetailsRequest){
        HttpUtils.getRequest(ServerApi.Api.MYBOX_DETAIL,request,object : HttpUtils.OnResultListener<BoxDetailsBean>{
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            override fun onSuccess(t: BoxDetailsBean) {
                mView.getBoxDetailsSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getBoxDetailsError(msg)
            }

            // Messages carrying an errorCode reach no view method, so only data and error text are
            // reported.
            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<BoxDetailsBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getBoxDetails(url)
            }

        })
    }

}
