/*
 * Shows an order confirmation screen for the order number passed in the "sedNo" extra, fills it
 * with details loaded through BespeakHelper, and lets the user choose Alipay or WeChat and pay.
 * initView builds the views and the helper and reads the order number, and initData then asks the
 * helper for the details. The helper answers through the BespeakView callbacks: success fills the
 * screen, and failure shows an error view whose retry calls initData again. Every click goes
 * through onClick, where the two payment rows set mPayType and the pay button reads it. A
 * successful payment opens the order details screen, and going back needs a confirmation.
 */
package com.garsanex.zeus.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.BespeakDetailsBean
import com.garsanex.zeus.common.network.model.PicBean
import com.garsanex.zeus.common.network.request.AliRequset
import com.garsanex.zeus.common.network.request.NoPayRequset
import com.garsanex.zeus.common.network.request.WxRequset
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BespeakHelper
import com.garsanex.zeus.presenter.viewinter.BespeakView
import com.garsanex.zeus.view.adapter.PayBoxRecycleAdapter
import com.garsanex.zeus.view.adapter.PublishPicAdapter
import com.garsanex.zeus.view.ui.FullyLinearLayoutManager
import com.garsanex.zeus.view.ui.dialog.IntroduceDialog
import kotlinx.android.synthetic.main.activity_bespeak_details.*

class BespeakDetailsActivity : BaseActivity(), BespeakView, EmptyErrorClickListener, AdapterView.OnItemClickListener {

    // Overlay inside rl_empty_bespeak_details; a retry tap on its error state comes back through
    // setOnClickEmptyErrorListener.
    private var mEmptyView: EmptyView? = null
    // Does the detail load and both payments and reports back through this activity's BespeakView
    // methods; it is created in initView and released in onDestroy, and the code uses it with !!
    // between those two points.
    private var mHelper: BespeakHelper? = null
    // Stays null until getBespeakDetailsSuccess runs, yet the price-detail and pay clicks
    // dereference it with !!.
    private var mBean: BespeakDetailsBean? = null
    // Stays empty when the intent has no extras, and is sent unchanged in the detail request.
    private var mSedNo: String = ""
    // 1 微信支付 0 支付宝
    private var mPayType = 0
    // 上传图片
    private var mSelectImage: java.util.ArrayList<PicBean> = ArrayList()
    // Grid adapter that shows mSelectImage, the same list onItemClick indexes into.
    private var mPicAdapter: PublishPicAdapter? = null
    // 寄存拼车adapter
    private var mPayBoxAdapter: PayBoxRecycleAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bespeak_details
    }

    override fun initView() {

        tv_head_title.text = "订单确认"
        setStatusBarBgFull()
        // Both arguments are this activity, which serves as the context and as the BespeakView
        // receiving results.
        mHelper = BespeakHelper(this, this@BespeakDetailsActivity)
        mHelper!!.initRxBus()
        sdv_head_back.setOnClickListener {
            onBackPressed()
        }
        tv_bespeak_next.text = "立即支付"
        tv_upload_hint.text = "图片描述"
        tv_anticipated_title.text = "价格"

        tv_upload_hint.setTextColor(resources.getColor(R.color.color_text_unimportant))

        tv_bespeak_next.setOnClickListener(this)

        tv_bespeak_detials_status.visibility = View.GONE

        ll_bespeak_price_detail.setOnClickListener(this)

        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, rl_empty_bespeak_details)

        initListView()

        // initData sends mSedNo, so this has to run before the detail request is made.
        val bundle = intent.extras
        if (bundle != null) {
            mSedNo = bundle.getString("sedNo", "")
        }

        initUpLoadView()
    }

    /**
     * 初始化图片上传
     */
    private fun initUpLoadView() {
        // Starts with no list; the pictures come later through setListData in
        // getBespeakDetailsSuccess.
        mPicAdapter = PublishPicAdapter(this, null)

        gv_bespeak_photo.adapter = mPicAdapter
        gv_bespeak_photo.onItemClickListener = this
    }

    /**
     * 初始化寄存拼车list
     */
    private fun initListView() {
        rv_bespeak_details_box.layoutManager = FullyLinearLayoutManager(this)
        mPayBoxAdapter = PayBoxRecycleAdapter()
        rv_bespeak_details_box.adapter = mPayBoxAdapter

        // These rows and the pay button all route to onClick below.
        ll_bespeak_details_ali.setOnClickListener(this)
        ll_bespeak_details_weixin.setOnClickListener(this)

    }

    override fun initData() {
        // The reply arrives in getBespeakDetailsSuccess or in getBespeakDetailsError.
        mHelper!!.getBespeakDetails(NoPayRequset(ServerApi.USER_ID, ServerApi.TOKEN, mSedNo))
    }

    override fun getBespeakDetailsSuccess(bean: BespeakDetailsBean) {
        mBean = bean
        // Clears any loading or error overlay before the fields are filled.
        mEmptyView!!.resetNormalView()

        tv_bespeak_detials_number.text = "订单编号：" + mBean!!.sedNo
        tv_bespeak_detials_time.text = "取件时间：" + mBean!!.takeTime
        tv_bespeak_detials_location.text = mBean!!.addressDetail
        tv_bespeak_detials_courier.visibility = View.GONE
        tv_bespeak_detials_phone.visibility = View.GONE

        mPayBoxAdapter!!.setData(mBean!!.listProductOrderReturn!!)

        // A null or empty remark is shown as "无".
        val require: String = if (TextUtils.isEmpty(mBean!!.remark)) {
            "无"
        } else {
            mBean!!.remark!!
        }

        tv_bespeak_detials_requirement.text = require

        val boxTypeExt = bean.boxTypeExt
        // When boxTypeExt is "200", the pay button is greyed out and unclickable, and both the
        // button and the price read "待确认". Any other value shows totalPrice with "元" appended, so
        // "35" becomes "35元".
        if (boxTypeExt == "200") {
            tv_bespeak_next.setBackgroundColor(resources.getColor(R.color.base_bt_normal))
            tv_bespeak_next.isClickable = false
            tv_bespeak_next.text = "待确认"
            tv_bespeak_anticipated_price.text = "待确认"
        } else {
            tv_bespeak_next.setBackgroundColor(resources.getColor(R.color.base_theme))
            tv_bespeak_next.isClickable = true
            tv_bespeak_next.text = "立即支付"
            tv_bespeak_anticipated_price.text = mBean!!.totalPrice + "元"
        }

        // 设置图片
        bean.picList?.forEach {
            // Each picture URL from picList is wrapped in a PicBean with "0" as its first
            // argument.
            mSelectImage.add(PicBean("0", it))
        }

        // An order with no pictures hides the whole picture section.
        if (mSelectImage.size == 0) {
            ll_bespeak_upload_pic.visibility = View.GONE
        } else {
            ll_bespeak_upload_pic.visibility = View.VISIBLE
            mPicAdapter!!.setListData(mSelectImage)
        }

        tv_bespeak_detials_type.text = "物品类型：" + mBean!!.productStorage
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        // Any error type retries the same request with the same order number.
        initData()
    }

    override fun getBespeakDetailsError(msg: String) {
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            // Opens a dialog listing mBean.priceDetailed; its OK callback does nothing beyond
            // closing.
            R.id.ll_bespeak_price_detail -> {
                // 价格明细
                IntroduceDialog(this@BespeakDetailsActivity, object : IntroduceDialog.OnDialogClickListener {
                    override fun onOk() {
                    }
                }, "价格明细，如下：", mBean!!.priceDetailed).show()

            }
            // mPayType 0 pays by Alipay with the user id and order number. Any other value pays by
            // WeChat, which also sends the token. The helper reports success through paySuccess.
            R.id.tv_bespeak_next -> {
                // 立即支付
                if (mPayType == -1) {
                    ToastUtils.showToast(App.context, "请先选完支付方式！")
                } else if (mPayType == 0) {
                    // 支付宝
                    mHelper!!.aliPay(AliRequset(ServerApi.USER_ID, mBean!!.sedNo), ServerApi.Api.ALI_CHARGE_DEPOSIT)

                } else {
                    // 微信支付
                    mHelper!!.weixinPay(WxRequset(ServerApi.USER_ID, mBean!!.sedNo, ServerApi.TOKEN), ServerApi.Api.WX_CHARGE_BALANCE)
                }

            }
            R.id.ll_bespeak_details_ali -> {
                // The chosen row gets one image and the other row gets the other, so only one
                // method looks selected at a time.
                mPayType = 0
                sdv_ali_pay.setImageURI("res:///2130903165")
                sdv_weixin_pay.setImageURI("res:///2130903166")
            }
            R.id.ll_bespeak_details_weixin -> {
                mPayType = 1
                sdv_weixin_pay.setImageURI("res:///2130903165")
                sdv_ali_pay.setImageURI("res:///2130903166")
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        var intent = Intent(this@BespeakDetailsActivity, ViewPhotoActivity::class.java)
        // position indexes mSelectImage, the list that was handed to the grid adapter.
        intent.putExtra("picUrl", mSelectImage[position].picUrls)
        startActivity(intent)
    }

    override fun paySuccess() {
        var bundle = Bundle()
        // Hands the same order number on to OrderDetailsActivity and finishes this screen.
        bundle.putString("sedNo", mSedNo)
        startActivityFinish(OrderDetailsActivity::class.java, bundle)
    }

    override fun onBackPressed() {
        // Back is caught here and a dialog warns that the order is unpaid; only OK leaves the
        // screen.
        mHelper!!.dialogHint(object : Presenter.OnDialogListener {
            override fun onCancle() {
            }

            override fun onOk() {
                // OK runs the default back handling, removes this activity through
                // ActivityManagerUtils, and plays the slide-out animation.
                onSuperBackPressed()
                ActivityManagerUtils.getInstance().killActivity(this@BespeakDetailsActivity)
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }
        }, "您尚未支付确定要返回吗？", this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the helper after the base class teardown.
        mHelper!!.onDestory()
    }
}
