/*
 * Acts as the presenter behind a booking screen. It sends network requests through HttpUtils and
 * passes their results or error messages to the BespeakView. It also builds themed wheel pickers
 * and an action sheet whose choices go back to the view, and it starts Alipay or WeChat payment
 * for an order. Every request uses the same pattern: a listener whose getObservable supplies the
 * Retrofit call from RequestService, while its other callbacks decide what the view sees. Results
 * from other screens and from payment arrive over RxBus, so initRxBus must be called for those
 * view callbacks to fire, and onDestory cancels that subscription.
 */
package com.garsanex.zeus.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.DateTimePicker
import cn.qqtheme.framework.picker.OptionPicker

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
import com.garsanex.zeus.common.network.model.AliMap
import com.garsanex.zeus.common.network.model.BespeakDetailsBean
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.garsanex.zeus.common.network.model.BoxDiscountBean
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.model.DefaultBespeakBean
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.model.PayResult
import com.garsanex.zeus.common.network.model.UnsubcribeBean
import com.garsanex.zeus.common.network.model.UploadPicBean
import com.garsanex.zeus.common.network.model.WelfareBean
import com.garsanex.zeus.common.network.request.AliRequset
import com.garsanex.zeus.common.network.request.AvatarRequset
import com.garsanex.zeus.common.network.request.BaseRequset
import com.garsanex.zeus.common.network.request.BoxListRequest
import com.garsanex.zeus.common.network.request.CommitBespeakRequest
import com.garsanex.zeus.common.network.request.CommitWelfareRequest
import com.garsanex.zeus.common.network.request.NoPayRequset
import com.garsanex.zeus.common.network.request.UnsubcribeRequset
import com.garsanex.zeus.common.network.request.WelfareListRequset
import com.garsanex.zeus.common.network.request.WxRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SimpleSubscriber
import com.garsanex.zeus.common.utils.payutils.PayUtils
import com.garsanex.zeus.common.utils.payutils.WXMap
import com.garsanex.zeus.presenter.viewinter.BespeakView
import com.garsanex.zeus.view.activity.BespeakActivity
import com.garsanex.zeus.view.activity.BespeakDetailsActivity
import com.garsanex.zeus.view.activity.MyOrdersActivity
import com.flyco.dialog.widget.ActionSheetDialog
import com.hss01248.dialog.StyledDialog

import java.io.File
import java.lang.ref.WeakReference
import java.util.Calendar

import okhttp3.RequestBody

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Takes the screen's context and its view; the view is held strongly for the helper's lifetime,
 * while the context is reached only through mContext and read again at every use.
 */
class BespeakHelper(context : Context, private val mView : BespeakView) : Presenter() {
    /**
     * Held weakly so a pending request does not keep the screen alive. The pickers and the dialog
     * force-unwrap it or cast it to BaseActivity, so they must be called while the screen still
     * exists. The payment and commit callbacks use a nullable cast instead and do nothing once it
     * is gone.
     */
    private val mContext = WeakReference(context)
    /**
     * Set by initRxBus and cancelled in onDestory; it holds only the latest subscription, so
     * initRxBus is expected to run once per helper.
     */
    private var mSub : Subscription? = null
    /**
     * Order number recorded by aliPay and weixinPay before their request is sent; both
     * force-unwrap request.sedNo, so a null order number throws before any network call is made.
     */
    private var mSedNo = ""

    override fun onCreate() {

    }

    /**
     * 获取盒子和锁的数据
     */
    fun getBoxList(request : BoxListRequest){
        // The endpoint and request go to HttpUtils, and the listener's getObservable supplies the
        // matching Retrofit call. Only onSuccess and onError reach the view; anything reported
        // through onMeassage is ignored here.
        HttpUtils.getRequest(ServerApi.Api.BOX_AND_LOCKLIST,request, object : HttpUtils.OnResultListener<BoxAndLockBean> {
            override fun onSuccess(t: BoxAndLockBean) {
                mView.getBoxListSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getBoxListError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {

            }

            // Only the url is passed on and the requestBody argument is dropped; of all the
            // request methods here, only upLoadPic forwards the body to Retrofit.
            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<BoxAndLockBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getBoxList(url)
            }
        })
    }

    /**
     * RxBus
     */
    fun initRxBus(){
        // Listens for every MessageEvent on the bus and delivers each on the main thread, so the
        // view callbacks below may update the UI directly.
        mSub =  RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent : MessageEvent) {
                        // The payload is cast to the type its tag implies. A poster must pair
                        // BESPEAK_SELECT_LOCATION with a DeliveryAddressBean and
                        // BESPEAK_SELECT_COUPON with a CouponBean, or the cast throws. Tags not
                        // listed here fall through with no effect.
                        when (messageEvent.tag) {
                            Constant.BESPEAK_SELECT_LOCATION -> {
                                mView.selectLocationSuccess(messageEvent.t as DeliveryAddressBean)
                            }
                            Constant.BESPEAK_SELECT_COUPON -> {
                                mView.selectCouponSuccess(messageEvent.t as CouponBean)
                            }
                            // mHandler below posts this tag after an Alipay result with status
                            // "9000", so a payment completed here reaches mView.paySuccess through
                            // the bus rather than by a direct call.
                            Constant.ORDER_PAY_SUCCESS -> {
                                mView.paySuccess()
                            }
                        }
                    }
                })
    }

    override fun onDestory() {
        // Uses ?. because onDestory can run when initRxBus was never called, leaving mSub null.
        mSub?.unsubscribe()
    }

    /**
     * 选择时间
     */
    fun selectDateTime(){
        // The cast throws if the context is not a BaseActivity or has already been collected. A
        // constructor never yields null in Kotlin, so the nullable type only makes the later calls
        // go through ?.
        val picker : DateTimePicker? = DateTimePicker(mContext.get() as BaseActivity, 3)
        picker?.setCanceledOnTouchOutside(true)

        // 设置时间
        picker?.setTimeRangeStart(9,0)
        // Times from 9:00 to 21:30 can be chosen on each day, each bound given as hour and minute.
        picker?.setTimeRangeEnd(21,30)
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence +1; the earliest choice is tomorrow, not today, and
        // Calendar rolls the last day of a month over to the first of the next.
        val tomorrow = (calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        picker?.setDateRangeStart(tomorrow.get(Calendar.YEAR),tomorrow.get(Calendar.MONTH) + 1,tomorrow.get(Calendar.DAY_OF_MONTH))
        // The range ends on January 1 of the current year plus two, so with today in year Y the
        // last choice is January 1 of Y+2. Month 1 is January because the picker takes one-based
        // months, as the +1 above shows.
        picker?.setDateRangeEnd(calendar.get(Calendar.YEAR) + 2,1,1)

        // 样式设置
        picker?.setTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setDividerColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setCancelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setSubmitTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTopLineColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setOffset(3)
        picker?.setTitleText("请选择取件时间")
        picker?.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener() {
            override fun onDateTimePicked(year: String?, month: String?, day: String?, hour: String?, minute: String?) {
                // The picker's strings are joined as they arrive: the date parts with "-", then a
                // space, then hour and minute with ":".
                mView.selectTimeSuccess("$year-$month-$day $hour:$minute")
            }
        })
        picker?.show()
    }

    fun selectTime(){
        // A date-only variant: same styling, title and lower bound of tomorrow as selectDateTime,
        // but without hours and minutes.
        val picker : DatePicker? = DatePicker(mContext.get() as BaseActivity)
        picker?.setCanceledOnTouchOutside(true)
        picker?.setUseWeight(true)
        // 设置选择时间
        val calendar = Calendar.getInstance()
        // The calendar moves to tomorrow (rolling over month and year) and the end is set before
        // the start; both use the same +1 month, so the range runs from tomorrow to the same date
        // two years on.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        picker?.setRangeEnd(calendar.get(Calendar.YEAR) + 2,calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH))
        picker?.setRangeStart(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH))
        picker?.setResetWhileWheel(false)
        // 样式设置
        picker?.setTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setDividerColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setCancelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setSubmitTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTopLineColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setOffset(3)
        picker?.setTitleText("请选择取件时间")
        picker?.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener() {
            override fun onDateTimePicked(year: String?, month: String?, day: String?, hour: String?, minute: String?) {
                // Only year, month and day are joined; the hour and minute arguments are not used.
                mView.selectTimeSuccess("$year-$month-$day")
            }
        })
        picker?.show()
    }

    /**
     * 选择衣服
     */
    fun selectCloth(){
        // "无" sits at index 0. The loop then fills indexes 1 to 46 with "5件" to "50件", giving 47
        // entries in all.
        val items = mutableListOf<String>("无")
        for (item in 0 until 46){
            // Inserting at item+1 is the same as appending here, because the list already holds
            // item+1 entries at each step.
            items.add(item+1,(item + 5).toString() + "件")
        }

        val picker : OptionPicker? = OptionPicker(mContext.get() as BaseActivity, items)

        picker?.setDividerVisible(true)
        picker?.setCycleDisable(true)
        picker?.setTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setDividerColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setCancelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setSubmitTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTopLineColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTitleText("请选择件数")
        picker?.setSelectedIndex(0)
        picker?.setTextSize(18)
        picker?.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String) {
                // Turns the picked index into a count: index 1 ("5件") gives 5 and index 46 ("50件")
                // gives 50, so the number matches the label; index 0 ("无") gives 4.
                mView.selectClothSuccess(index + 4,item)
            }
        })
        picker?.show()
    }

    /**
     * 选择书籍
     */
    fun selectBook(){
        // Same layout as selectCloth: "无" at index 0, followed by "10本" to "100本" at indexes 1 to
        // 91, giving 92 entries.
        val items = mutableListOf<String>("无")
        for (item in 0 until 91){
            items.add(item+1,(item + 10).toString() + "本")
        }

        val picker : OptionPicker? = OptionPicker(mContext.get() as BaseActivity, items)

        picker?.setDividerVisible(true)
        picker?.setCycleDisable(true)
        picker?.setTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setDividerColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setCancelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setSubmitTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTopLineColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTitleText("请选择本数")
        picker?.setSelectedIndex(0)
        picker?.setTextSize(18)
        picker?.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String) {
                // The offset of 9 keeps the number in step with the label: index 1 ("10本") gives
                // 10 and index 91 ("100本") gives 100; index 0 ("无") gives 9.
                mView.selectBookSuccess(index + 9,item)
            }
        })
        picker?.show()
    }

    /**
     * 选择玩具
     */
    fun selectToy(){
        // Built exactly like the clothing list: "无", then "5件" to "50件".
        val items = mutableListOf<String>("无")
        for (item in 0 until 46){
            items.add(item+1,(item + 5).toString() + "件")
        }

        val picker : OptionPicker? = OptionPicker(mContext.get() as BaseActivity, items)

        picker?.setDividerVisible(true)
        picker?.setCycleDisable(true)
        picker?.setTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setDividerColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setCancelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setSubmitTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTopLineColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTitleText("请选择件数")
        picker?.setSelectedIndex(0)
        picker?.setTextSize(18)
        picker?.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String) {
                // Same mapping as selectCloth: index 1 gives 5, index 46 gives 50, and index 0
                // gives 4.
                mView.selectToySuccess(index + 4,item)
            }
        })
        picker?.show()
    }

    /**
     * 获取明细
     */
    fun getBespeakDetails(request : NoPayRequset){
        // Fetches the breakdown of an unpaid order; both success and error are passed to the view.
        HttpUtils.getRequest(ServerApi.Api.NOT_PAY,request, object : HttpUtils.OnResultListener<BespeakDetailsBean> {
            override fun onSuccess(t: BespeakDetailsBean) {
                mView.getBespeakDetailsSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getBespeakDetailsError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {

            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<BespeakDetailsBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getBespeakDetails(url)
            }
        })
    }

    /**
     * 支付宝支付
     */
    fun aliPay(request: AliRequset,api: ServerApi.Api){
        // Stored before the request is sent, so the order number is kept even if the payment
        // request later fails.
        mSedNo = request.sedNo!!
        // The caller chooses the endpoint, so this flow serves any order type whose response is an
        // AliMap.
        HttpUtils.getRequest(api,request, object : HttpUtils.OnResultListener<AliMap> {
            override fun onSuccess(t: AliMap) {
                try {
                    val orderInfo = t.result
                    // The server's order string goes to PayUtils together with mHandler; the
                    // outcome comes back later as a message on mHandler, not through this
                    // listener.
                    PayUtils.getPayUtils().aliPay(mContext.get() as BaseActivity,
                            orderInfo, mHandler)
                } catch (e : Exception) {
                    // Any exception while starting the payment, including the cast failing once
                    // the screen is gone, is only printed, and the flow stops here.
                    e.printStackTrace()
                }
            }

            // Request failures and server messages are not passed on for either payment method;
            // the view receives nothing in those cases.
            override fun onError(error: Throwable, msg: String) {

            }

            override fun onMeassage(errorCode: Int, msg: String) {

            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<AliMap>> {
                return RetrofitHelper.getService(RequestService::class.java).getAliRequest(url)
            }
        })
    }

    /**
     * Declared as a property, so it exists before aliPay can hand it on. The no-argument Handler
     * binds to the looper of the thread that constructs the helper.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                Constant.SDK_PAY_FLAG -> {
                    // The message object must be the result map that the payment call produced;
                    // PayResult reads the status from it.
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = result.result

                    val resultStatus = result.resultStatus
                    // Only the status "9000" leads to the success path; any other status,
                    // including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext.get(), "支付成功", Toast.LENGTH_SHORT).show()
                        // Broadcasts success so that any subscriber listening for
                        // ORDER_PAY_SUCCESS, such as the one set up in initRxBus, can react;
                        // nothing is posted on failure.
                        RxBus.getInstance().post(MessageEvent(Constant.ORDER_PAY_SUCCESS,true))
                    } else {
                            Toast.makeText(mContext.get(), "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 选择存储时长
     */
    fun selectDay(){
        // Twenty-four labels, one per month; their order is what makes index + 1 equal the month
        // count.
        val monthLabels =  arrayOf("1个月","2个月","3个月","4个月","5个月","6个月","7个月","8个月","9个月","10个月","11个月","12个月","13个月","14个月","15个月","16个月","17个月","18个月","19个月","20个月","21个月","22个月","23个月","24个月")
        val picker : OptionPicker? = OptionPicker(mContext.get() as BaseActivity, monthLabels)

        picker?.setDividerVisible(true)
        picker?.setCycleDisable(true)
        picker?.setTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setDividerColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setCancelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setSubmitTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTopLineColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker?.setTitleText("请选择存储时长")
        picker?.setSelectedIndex(0)
        picker?.setTextSize(18)
        picker?.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String) {
                // The list is zero-based, so index 0 ("1个月") gives 1 and index 23 ("24个月") gives
                // 24; reordering monthLabels breaks this.
                mView.selectDaySuccess(index + 1)
            }
        })
        picker?.show()
    }

    /**
     * 微信支付
     */
    fun weixinPay(request: WxRequset, api: ServerApi.Api) {
        // The order number is handled the same way as in aliPay.
        mSedNo = request.sedNo!!
        HttpUtils.getRequest(api,request, object : HttpUtils.OnResultListener<WXMap> {
            // The nullable cast with let skips the payment if the screen is gone; otherwise the
            // WXMap from the server goes to PayUtils.wxPay.
            override fun onSuccess(t: WXMap) {
                (mContext.get() as BaseActivity?)?.let { PayUtils.getPayUtils().wxPay(it, t) }
            }

            override fun onError(error: Throwable, msg: String) {

            }

            override fun onMeassage(errorCode: Int, msg: String) {

            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<WXMap>> {
                return RetrofitHelper.getService(RequestService::class.java).wxPay(url)
            }
        })
    }

    /**
     * 提交预订单
     */
    fun commitBespeak(request: CommitBespeakRequest, boxType: Int) {
        // Commits the booking; the next screen depends on boxType, and a failure leaves the
        // current screen as it is.
        HttpUtils.getRequest(ServerApi.Api.ADVANCD_ORDER,request, object : HttpUtils.OnResultListener<BespeakDetailsBean> {
            override fun onSuccess(t: BespeakDetailsBean) {
                // A normal box opens the detail screen for the new order, passing the server's
                // order number under the key "sedNo".
                if (boxType == Constant.BESPEAK_BOX_NORMAL){
                    val bundle = Bundle()
                    bundle.putString("sedNo",t.sedNo)
                    (mContext.get() as BaseActivity?)?.startActivityFinish(BespeakDetailsActivity::class.java,bundle)
                }else{
                    // Any other box type first asks ActivityManagerUtils to close BespeakActivity,
                    // then opens MyOrdersActivity from the current screen.
                    ActivityManagerUtils.getInstance().killActivity(BespeakActivity::class.java)
                    (mContext.get() as BaseActivity?)?.startActivityFinish(MyOrdersActivity::class.java)
                }
            }

            override fun onError(error: Throwable, msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<BespeakDetailsBean>> {
                return RetrofitHelper.getService(RequestService::class.java).commitBespeak(url)
            }
        })
    }

    /**
     * 获取公益商品列表
     */
    fun getWelfareData(request: WelfareListRequset){
        // Loads the welfare goods list; both success and error go to the view.
        HttpUtils.getRequest(ServerApi.Api.DONATION_GOODS_TYPE_LIST,request, object : HttpUtils.OnResultListener<WelfareBean> {
            override fun onSuccess(t: WelfareBean) {
                mView.getWelfareSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getWelfareError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<WelfareBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getWelfareList(url)
            }
        })
    }

    /**
     * 提交公益预订单
     */
    fun commitWelfareBespeak(request: CommitWelfareRequest){
        // The result type is Any because the body is never read; what happens next depends only on
        // the code that reaches onMeassage.
        HttpUtils.getRequest(ServerApi.Api.DONATION_ADVANCD_ORDER,request, object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any) {
            }

            override fun onError(error: Throwable, msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
                // Only error code 0 opens MyOrdersActivity. onSuccess does nothing, so navigation
                // happens only when HttpUtils reports code 0 through onMeassage.
                if (errorCode == 0){
                    (mContext.get() as BaseActivity?)?.startActivityFinish(MyOrdersActivity::class.java)
                }
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<Any>> {
                return RetrofitHelper.getService(RequestService::class.java).commitWelfareBespeak(url)
            }
        })
    }

    /**
     * 上传照片Dialog
     */
    fun upLoadPicDialog(){
        val itemList = ArrayList<String>()
        itemList.add("拍照")
        itemList.add("相册")
        // The order of the items fixes the positions handled below: 0 is "拍照" and 1 is "相册".
        val dialog = ActionSheetDialog(mContext.get(), itemList.toTypedArray(), null)
        dialog.isTitleShow(true)
                .title("请选择来源")
                .lvBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .titleTextColor(mContext.get()!!.resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .cancelText(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleTextSize_SP(16f)
                .layoutAnimation(null)
                .cancelText("取消")
                .show()
        dialog.setCanceledOnTouchOutside(true)
        // Every click dismisses the sheet first. Position 0 then calls takePhoto and position 1
        // calls selectPhoto on the view; any other position only closes the sheet.
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            when (position) {
                0 -> {
                    mView.takePhoto()
                    dialog.dismiss()
                }
                1 -> {
                    mView.selectPhoto()
                    dialog.dismiss()
                }else -> {}
            }
        }
    }

    /**
     * 上传图片
     */
    fun upLoadPic(request: AvatarRequset,fileList : ArrayList<File>){
        // The files go to HttpUtils.postImageRequest under the field name "reportImg". Unlike the
        // other requests, getObservable here forwards the request body it receives to Retrofit.
        HttpUtils.postImageRequest(ServerApi.Api.SAVE_USER_REPORTIMAGE,request, "reportImg", fileList,object : HttpUtils.OnResultListener<UploadPicBean> {
            override fun onSuccess(bean: UploadPicBean) {
                // The StyledDialog loading dialog is closed on both success and error, so the
                // caller shows it before calling; onMeassage toasts through App.context, which
                // does not depend on the weakly held screen.
                StyledDialog.dismissLoading()
                mView.upLoadPicSuccess(bean)
            }

            override fun onError(error: Throwable, msg: String) {
                StyledDialog.dismissLoading()
            }

            override fun onMeassage(errorCode: Int, msg: String) {
                ToastUtils.showToast(App.context, msg)
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<UploadPicBean>> {
                return RetrofitHelper.getService(RequestService::class.java).uploadPicRequest(url, requestBody)
            }
        })
    }

    /**
     * 获取默认预订单数据
     */
    fun getDefaultBespeak(request: BaseRequset){
        // Loads the default booking data; only success reaches the view, and errors are dropped.
        HttpUtils.getRequest(ServerApi.Api.APP_INDEX_MR,request, object : HttpUtils.OnResultListener<DefaultBespeakBean> {
            override fun onSuccess(t: DefaultBespeakBean) {
                mView.getDefaultBespeakSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<DefaultBespeakBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getDefaultBespeak(url)
            }
        })
    }

    /**
     * 获取退租费用明细
     */
    fun getUnsubcribeData(api: ServerApi.Api, request: UnsubcribeRequset) {
        // The caller chooses the endpoint; the fee breakdown and any error message both go to the
        // view.
        HttpUtils.getRequest(api,request, object  : HttpUtils.OnResultListener<UnsubcribeBean> {
            override fun onSuccess(t: UnsubcribeBean) {
                mView.getUnsubcribeSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getUnsubcribeError(msg)
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<UnsubcribeBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getUnsubcribe(url)
            }
        })
    }

    /**
     * 获取平台盒子优惠券
     */
    fun getBoxDiscount(request: CommitBespeakRequest){
        // Takes the same CommitBespeakRequest used to commit a booking, so the same form data is
        // used to ask for the box discount; only success is reported to the view.
        HttpUtils.getRequest(ServerApi.Api.BOX_DISCOUNT,request, object : HttpUtils.OnResultListener<BoxDiscountBean> {
            override fun onSuccess(t: BoxDiscountBean) {
                mView.getBoxDiscountSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
            }

            override fun onMeassage(errorCode: Int, msg: String) {
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<BoxDiscountBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getBoxDiscount(url)
            }
        })
    }




}
