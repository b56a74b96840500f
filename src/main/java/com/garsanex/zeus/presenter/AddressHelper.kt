/*
 * Presenter for the delivery-address screens: each public method sends one request through
 * HttpUtils.getRequest with an anonymous OnResultListener, and that listener's callbacks pass the
 * outcome to the AddressView given to the constructor. In each listener getObservable picks the
 * RequestService call, while the other callbacks decide which view method fires. Separately,
 * initRxbus subscribes to MessageEvent posts on RxBus and turns three tags into view calls. That
 * subscription lives in mSub until onDestory unsubscribes it, so initRxbus must run before those
 * events can arrive, and onDestory should follow it.
 */
package com.garsanex.zeus.presenter

import android.content.Context

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.request.AddressListRequest
import com.garsanex.zeus.common.network.request.DefaultAddressRequest
import com.garsanex.zeus.common.network.request.DeleteAddressRequest
import com.garsanex.zeus.common.network.request.NewAddressRequest
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SimpleSubscriber
import com.garsanex.zeus.presenter.viewinter.AddressView

import java.lang.ref.WeakReference
import java.util.ArrayList

import okhttp3.RequestBody

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AddressHelper(context : Context, private val mView: AddressView) : Presenter() {
    override fun onCreate() {}

    /**
     * Set only by initRxbus and stays null if that was never called; a second call replaces it, so
     * onDestory would unsubscribe only the latest subscription.
     */
    private var mSub : Subscription? = null

    private val mContext =  WeakReference<Context>(context)

    fun initRxbus(){
        // Events are observed on the Android main thread, so the view methods below run where UI
        // updates are allowed.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>(){
                    override fun onNext(messageEvent : MessageEvent) {
                        val tag  = messageEvent.tag
                        // Tags other than these three are ignored; for MINE_SELECT_LOCATION the
                        // event payload t must be a String, or the cast throws.
                        if(tag == Constant.MINE_SELECT_LOCATION){
                            mView.selectLocationSuccess(messageEvent.t as String)
                        }else if(tag == Constant.ADDRESS_ADD){
                            mView.addAddressSuccess()
                        }else if(tag == Constant.ADDRESS_MODIFY){
                            mView.modifyAddressSuccess()
                        }
                    }
                })
    }

    fun getAddressListData(request : AddressListRequest){
        HttpUtils.getRequest(ServerApi.Api.LIST_ADDRESS,request,object  : HttpUtils.OnResultListener<ArrayList<DeliveryAddressBean>>{

            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            // The server's list goes straight to the view, and an empty list is passed on as is.
            override fun onSuccess(t: ArrayList<DeliveryAddressBean>) {
                mView.getAddressListDataSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                // Only msg reaches the view; the Throwable is not passed on.
                mView.getAddressListDataError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<ArrayList<DeliveryAddressBean>>> {
                // HttpUtils supplies the url for the API constant and request given above; this
                // method only picks the RequestService call.
                return RetrofitHelper.getService(RequestService::class.java).getDeliveryList(url)
            }

        })
    }


    fun setDefault(request: DefaultAddressRequest){
        HttpUtils.getRequest(ServerApi.Api.IS_DEFAULT_ADDRESS,request,object : HttpUtils.OnResultListener<Any>{
            override fun onError(error : Throwable,msg : String,errorCode : Int) {
                super.onError(error, msg, errorCode)
            }

            override fun onSuccess(t: Any) {
            }

            override fun onError(error : Throwable,msg: String) {
            }

            // The view hears of success only here, and only when errorCode is 0; other codes,
            // onSuccess and onError give it no callback.
            override fun onMeassage(errorCode: Int, msg: String) {
                // errorCode 0 means the server accepted the request
                if(errorCode == 0){
                    mView.setDefaultSuccess()
                }
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return  RetrofitHelper.getService(RequestService::class.java).setDefaultAddress(url)
            }

        })
    }

    /**
     * position is not sent to the server; it is handed back unchanged to deleteAddressSuccess so
     * the view can tell which row to drop.
     */
    fun deleteAddress(request: DeleteAddressRequest,position : Int){
        HttpUtils.getRequest(ServerApi.Api.DETETE_ADDRESS,request,object : HttpUtils.OnResultListener<Any>{
            override fun onError(error : Throwable,msg : String,errorCode : Int) {
                super.onError(error, msg, errorCode)
            }

            override fun onSuccess(t: Any) {
            }

            override fun onError(error : Throwable,msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
                if(errorCode == 0){
                    // Shows the server's msg using the application context from App, then tells
                    // the view.
                    ToastUtils.showToast(App.context,msg)
                    mView.deleteAddressSuccess(position)
                }
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return  RetrofitHelper.getService(RequestService::class.java).deleteAddress(url)
            }

        })
    }

    override fun onDestory() {
        // Does nothing when initRxbus never ran, since mSub is then null.
        mSub?.unsubscribe()
    }

    /**
     * Sends the request to the NEW_ADDRESS API through RequestService.editAddress; a 0 errorCode
     * toasts the server message and calls commitAddressSuccess.
     */
    fun modifyAddress(request: NewAddressRequest){
        HttpUtils.getRequest(ServerApi.Api.NEW_ADDRESS,request,object : HttpUtils.OnResultListener<Any>{
            override fun onError(error : Throwable,msg : String,errorCode : Int) {
                super.onError(error, msg, errorCode)
            }

            override fun onSuccess(t: Any) {
            }

            override fun onError(error : Throwable,msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
                if(errorCode == 0){
                    ToastUtils.showToast(App.context,msg)
                    mView.commitAddressSuccess()
                }
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return  RetrofitHelper.getService(RequestService::class.java).editAddress(url)
            }

        })
    }
}
