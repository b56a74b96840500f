/*
 * Loads and shows a fee and a description for one of two flows chosen by the isTakeGood extra,
 * then lets the user pay that fee with one of two payment options. initView reads sedNo and
 * isTakeGood from the intent, wires the clicks and attaches an empty/error view. initData then
 * asks BespeakHelper for the data from an endpoint chosen by isTakeGood. The helper reports back
 * through getUnsubcribeSuccess or getUnsubcribeError, and a tap on the error view runs initData
 * again. Paying sends sedNo to aliPay or weixinPay with an endpoint that again depends on
 * isTakeGood, and paySuccess either opens order details or goes back.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.UnsubcribeBean
import com.garsanex.zeus.common.network.request.AliRequset
import com.garsanex.zeus.common.network.request.UnsubcribeRequset
import com.garsanex.zeus.common.network.request.WxRequset
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BespeakHelper
import com.garsanex.zeus.presenter.viewinter.BespeakView
import com.facebook.drawee.view.SimpleDraweeView

class UnsubcribeActivity : BaseActivity(), BespeakView, EmptyErrorClickListener {

    private var mHelper: BespeakHelper? = null
    private var mEmptyView: EmptyView? = null
    /**
     * Order number from the sedNo extra; it goes into every data and payment request and is passed
     * on to the order details screen.
     */
    private var mSedNo:String = ""
    /**
     * True selects TAKE_SOMETHING, the FRIEGHT_PRODUCT pay endpoints and a move to
     * OrderDetailsActivity after payment. False selects ADVANCD_BACK, the
     * UNSUBSCRIBE_FRIEGHT_PRODUCT endpoints and a plain back.
     */
    private var mIsTakeGood:Boolean = false
    /**
     * 0 routes payment to aliPay and 1 to weixinPay; it starts at 0, so the first option applies
     * until the user taps the other row.
     */
    private var mPayType = 0
    /**
     * Response from the last successful load, filled in getUnsubcribeSuccess.
     */
    private var mBean:UnsubcribeBean?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_unsubcribe
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_head_title).text = "取东西处理"
        setStatusBarBgFull()
        // initData and onDestroy both dereference mHelper with !!, so it must be created here
        // first.
        mHelper = BespeakHelper(this, this)
        mHelper!!.initRxBus()
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener { onBackPressed() }

        findViewById<LinearLayout>(R.id.ll_bespeak_price_detail).visibility = View.GONE
        findViewById<TextView>(R.id.tv_bespeak_next).text = "立即支付"
        findViewById<TextView>(R.id.tv_anticipated_title).text = "价格"

        findViewById<TextView>(R.id.tv_bespeak_next).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bespeak_price_detail).setOnClickListener(this)

        mEmptyView = EmptyView()
        // Attached to rl_empty_unsubcribe so that load errors show there and resetNormalView can
        // clear them.
        mEmptyView!!.addEmptyView(this, findViewById<RelativeLayout>(R.id.rl_empty_unsubcribe))
        val bundle = intent.extras
        // Without extras, mSedNo keeps its initial value and mIsTakeGood stays false, so the hint
        // label is left as laid out and the false-branch endpoints are used.
        if (bundle != null) {
            mSedNo = bundle.getString("sedNo","")
            mIsTakeGood = bundle.getBoolean("isTakeGood")
            if (mIsTakeGood){
                findViewById<TextView>(R.id.tv_hint_isTake).text = "取回描述"
            }else{
                findViewById<TextView>(R.id.tv_hint_isTake).text = "退订描述"
            }
        }
        findViewById<LinearLayout>(R.id.ll_bespeak_details_ali).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bespeak_details_weixin).setOnClickListener(this)

    }

    /**
     * Reads mIsTakeGood and mSedNo set in initView, so it must run after initView; the error view
     * also calls it again to retry the same request.
     */
    override fun initData() {
        when (mIsTakeGood) {
            true -> {
                mHelper!!.getUnsubcribeData(ServerApi.Api.TAKE_SOMETHING, UnsubcribeRequset(ServerApi.USER_ID,mSedNo,ServerApi.TOKEN))
            }
            false -> {
                mHelper!!.getUnsubcribeData(ServerApi.Api.ADVANCD_BACK, UnsubcribeRequset(ServerApi.USER_ID,mSedNo,ServerApi.TOKEN))
            }
        }
    }

    override fun getUnsubcribeSuccess(bean: UnsubcribeBean) {
        mBean = bean
        mEmptyView!!.resetNormalView()
        // Once data has loaded, the pay button gets the theme colour, is made clickable and has
        // its label set again.
        findViewById<TextView>(R.id.tv_bespeak_next).setBackgroundColor(resources.getColor(R.color.base_theme))
        findViewById<TextView>(R.id.tv_bespeak_next).isClickable = true
        findViewById<TextView>(R.id.tv_bespeak_next).text = "立即支付"
        // Shows freightPrice followed by the yuan sign; for example a price of 25 becomes "25元".
        findViewById<TextView>(R.id.tv_bespeak_anticipated_price).text = "${mBean!!.freightPrice}元"
        findViewById<TextView>(R.id.tv_unsubcribe_content).text = mBean!!.desc
    }



    override fun getUnsubcribeError(msg: String) {
        mEmptyView!!.setErrorView(this@UnsubcribeActivity, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_bespeak_next -> {
                if (mPayType==-1){
                    ToastUtils.showToast(App.context,"请先选完支付方式！")
                }else
                    if (mPayType==0){//支付宝
                    when(mIsTakeGood){
                        true ->{
                            mHelper!!.aliPay(AliRequset(ServerApi.USER_ID,mSedNo),ServerApi.Api.ALI_FRIEGHT_PRODUCT)
                        }
                        false ->{
                            mHelper!!.aliPay(AliRequset(ServerApi.USER_ID,mSedNo),ServerApi.Api.ALI_UNSUBSCRIBE_FRIEGHT_PRODUCT)
                        }}
                }else{
                    when(mIsTakeGood){
                        true ->{
                            // WxRequset also carries the token, which AliRequset does not.
                            mHelper!!.weixinPay(WxRequset(ServerApi.USER_ID,mSedNo,ServerApi.TOKEN),ServerApi.Api.WX_FRIEGHT_PRODUCT)
                        }
                        false ->{
                            mHelper!!.weixinPay(WxRequset(ServerApi.USER_ID,mSedNo,ServerApi.TOKEN),ServerApi.Api.WX_UNSUBSCRIBE_FRIEGHT_PRODUCT)
                        }}
                }
            }
            R.id.ll_bespeak_details_ali ->{
                mPayType = 0
                // Tapping a payment row stores its type and swaps the two image URIs, so the
                // tapped row gets the first one and the other row gets the second.
                findViewById<SimpleDraweeView>(R.id.sdv_ali_pay).setImageURI("res:///2130903165")
                findViewById<SimpleDraweeView>(R.id.sdv_weixin_pay).setImageURI("res:///2130903166")
            }
            R.id.ll_bespeak_details_weixin ->{
                mPayType = 1
                findViewById<SimpleDraweeView>(R.id.sdv_weixin_pay).setImageURI("res:///2130903165")
                findViewById<SimpleDraweeView>(R.id.sdv_ali_pay).setImageURI("res:///2130903166")
            }
        }
    }

    /**
     * Called by the helper after payment: the isTakeGood flow passes sedNo to OrderDetailsActivity
     * through startActivityFinish, and the other flow just goes back.
     */
    override fun paySuccess() {
        if (mIsTakeGood){
            val bundle = Bundle()
            bundle.putString("sedNo",mSedNo)
            startActivityFinish(OrderDetailsActivity::class.java,bundle)
        }else{
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper's work after the base teardown.
        mHelper!!.onDestory()
    }
}
