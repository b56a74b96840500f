/*
 * Lets the user book a pickup to donate clothes, books and toys. initView wires the views and
 * creates BespeakHelper, which reports back through the BespeakView callbacks in this class.
 * initData asks for the default booking to prefill the address and a next-day date. Each selection
 * callback updates the shared fields (counts, pickup time, address id, remark) and calls
 * changeCommit to recolor the submit button. Submitting validates those fields, asks for
 * confirmation, then sends a CommitWelfareRequest through the helper.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garsanex.utils.LogUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.DefaultBespeakBean
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.model.WelfareBean
import com.garsanex.zeus.common.network.request.BaseRequset
import com.garsanex.zeus.common.network.request.CommitWelfareRequest
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BespeakHelper
import com.garsanex.zeus.presenter.viewinter.BespeakView
import com.facebook.drawee.view.SimpleDraweeView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 捐赠公益盒子
 */
class BespeakWelfareActivity : BaseActivity(), EmptyErrorClickListener, BespeakView {

    /**
     * Created only in initView; initData, the click and back handlers and onDestroy all
     * dereference it with !!, so initView must run before any of them.
     */
    private var mHelper: BespeakHelper? = null
    private var mEmptyView: EmptyView? = null
    /**
     * A count of 0 means the category was not chosen; the select*Success callbacks are the only
     * writers.
     */
    private var mClothNum = 0  //衣服
    private var mBookNum = 0  //书本
    private var mToyNum = 0  //玩具
    /**
     * Kept in step by the remark TextWatcher and already trimmed; it is sent as-is, so an empty
     * remark is allowed.
     */
    private var mRequirement = ""  //盒子要求
    private var mPickupTime = ""  //取件时间
    private var mPickupLocation = ""  //取件地址
    /**
     * The submit check and changeCommit test this id, not the display text in mPickupLocation.
     */
    private var mPickupLocationId = ""  //取件地址ID
    private var mAddressBean: DeliveryAddressBean? = null


    override fun getLayoutId(): Int = R.layout.activity_bespeak_welfare

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "捐赠公益盒子"
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener { onBackPressed() }

        // Of the sections this screen touches, only the remark block and the welfare hint are
        // shown; store, picture upload, coupon and protect are hidden.
        findViewById<LinearLayout>(R.id.ll_root_store).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bespeak_upload_pic).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bespeak_special_need).visibility = View.VISIBLE  //盒子要求
        findViewById<LinearLayout>(R.id.ll_bespeak_coupon).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bespeak_protect_root).visibility = View.GONE
        findViewById<TextView>(R.id.tv_bespeak_welfare_title).visibility = View.VISIBLE //提示

        mEmptyView = EmptyView()
        // The empty view covers rl_welfare_empty; getDefaultBespeakSuccess restores normal
        // content, and a tap on its error state re-runs initData.
        mEmptyView!!.addEmptyView(this, findViewById<RelativeLayout>(R.id.rl_welfare_empty))

        //实例化帮助类
        mHelper = BespeakHelper(this, this)
        //初始化事件
        mHelper!!.initRxBus()

        // All six clickable areas go through onClick below, which switches on the view id.
        findViewById<LinearLayout>(R.id.rl_bespeak_pickup_location).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bespeak_pickup_time).setOnClickListener(this)
        findViewById<Button>(R.id.bt_box_sepcial_commit).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bespeak_cloth).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bespeak_book).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bespeak_toy).setOnClickListener(this)

        (findViewById<EditText>(R.id.et_bespeak_remark)).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming means a remark of only spaces is stored as an empty string.
                mRequirement = s.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

    }

    override fun initData() {
        // The third argument is the current time in milliseconds, as a string.
        mHelper!!.getDefaultBespeak(BaseRequset(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString()))

    }


    override fun getDefaultBespeakSuccess(bean: DefaultBespeakBean) {
        // A response without a default address leaves both fields empty, for the user to pick one.
        mPickupLocation = bean.addressDetail ?: ""
        mPickupLocationId = bean.userAddressId ?: ""
        findViewById<TextView>(R.id.tv_bespeak_pickup_location).text = mPickupLocation

        //取件时间
        val calendar = Calendar.getInstance()
        // The default pickup date is tomorrow; Calendar.add carries over, so on the last day of a
        // month it rolls to the first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        // The fixed yyyy-MM-dd pattern gives the same shape as the time shown in the label;
        // selectTimeSuccess may replace it later.
        val time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
        mPickupTime = time
        findViewById<TextView>(R.id.tv_bespeak_pickup_time).text = mPickupTime

        //改变提交按钮
        changeCommit()

        // Reached only on success, so the empty view stays over the content until the default
        // booking loads.
        mEmptyView!!.resetNormalView()
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        // Any error type just retries the default booking request.
        initData()
    }


    override fun getWelfareSuccess(t: WelfareBean) {

    }

    override fun getWelfareError(msg: String) {

    }

    override fun selectClothSuccess(count: Int, item: String) {
        LogUtils.e("----$count----$item")
        // Choosing the "无" option clears the label and resets the count to 0; any other choice
        // shows the item text and stores its count, e.g. count 3 makes mClothNum 3.
        if (item != "无") {
            findViewById<TextView>(R.id.tv_bespeak_cloth).text = item
            mClothNum = count
        } else {
            findViewById<TextView>(R.id.tv_bespeak_cloth).text = ""
            mClothNum = 0
        }
        changeCommit()
    }

    override fun selectBookSuccess(count: Int, item: String) {
        LogUtils.e("----$count----$item")
        // Same rule as for clothes: "无" clears the book label and count.
        if (item != "无") {
            findViewById<TextView>(R.id.tv_bespeak_book).text = item
            mBookNum = count
        } else {
            findViewById<TextView>(R.id.tv_bespeak_book).text = ""
            mBookNum = 0
        }
        changeCommit()
    }

    override fun selectToySuccess(count: Int, item: String) {
        // Same rule again for toys, followed by a button recolor.
        if (item != "无") {
            findViewById<TextView>(R.id.tv_bespeak_toy).text = item
            mToyNum = count
        } else {
            findViewById<TextView>(R.id.tv_bespeak_toy).text = ""
            mToyNum = 0
        }
        changeCommit()

    }

    override fun onClick(v: View) {
        // The base class handles the click first; the cases below then act on this screen's own
        // views.
        super.onClick(v)
        when (v.id) {
            R.id.rl_bespeak_pickup_location -> {
                val bundle = Bundle()
                // The type extra is passed in the bundle to DeliveryAddressActivity when it opens.
                bundle.putInt("type", Constant.BESPEAK_SELECT_LOCATION)
                startActivity(DeliveryAddressActivity::class.java, bundle)
            }

            R.id.rl_bespeak_pickup_time -> {
                //选择取件时间
                mHelper!!.selectTime()
            }

            R.id.rl_bespeak_cloth -> {
                //选择衣服
                mHelper!!.selectCloth()
            }

            R.id.rl_bespeak_book -> {
                //选择书本
                mHelper!!.selectBook()
            }

            R.id.rl_bespeak_toy -> {
                //选择玩具
                mHelper!!.selectToy()
            }
            R.id.bt_box_sepcial_commit -> {
                //提交订单
                //取件时间是否为空
                if (TextUtils.isEmpty(mPickupTime)) {
                    ToastUtils.showToast(App.context, "取件时间不能为空！")
                    return
                }

                //取件地址是否为空
                if (TextUtils.isEmpty(mPickupLocationId)) {
                    ToastUtils.showToast(App.context, "取件地址不能为空！")
                    return
                }

                //捐赠类型至少一项
                if (mClothNum <= 0 && mBookNum <= 0 && mToyNum <= 0) {
                    ToastUtils.showToast(App.context, "捐赠类型至少一项！")
                    return
                }

                // Only categories with a positive count are sent, e.g. cloth 2, book 0, toy 1
                // gives [clothes 2, toy 1].
                val list = arrayListOf<CommitWelfareRequest.TypeBean>()
                if (mClothNum > 0) {//衣服
                    val bean = CommitWelfareRequest.TypeBean("clothes", mClothNum)
                    list.add(bean)
                }
                if (mBookNum > 0) {//书籍
                    val bean = CommitWelfareRequest.TypeBean("book", mBookNum)
                    list.add(bean)
                }
                if (mToyNum > 0) {//玩具
                    val bean = CommitWelfareRequest.TypeBean("toy", mToyNum)
                    list.add(bean)
                }


                // The list is built when the button is clicked. The address id, time and remark
                // are read only when OK is tapped in the dialog.
                mHelper!!.dialogHint(object : Presenter.OnDialogListener {
                    override fun onOk() {
                        val request = CommitWelfareRequest(ServerApi.USER_ID, ServerApi.TOKEN, Constant.ORDER_TYPE_COMMOMWEAL,
                                mPickupLocationId, mPickupTime, mRequirement, list)
                        mHelper!!.commitWelfareBespeak(request)
                    }

                    override fun onCancle() {

                    }
                }, "您确定预约？", this)

            }
        }
    }


    /**
     * 选择地址成功
     */
    override fun selectLocationSuccess(bean: DeliveryAddressBean) {
        mAddressBean = bean
        // Area and address are joined with no separator. The id is forced non-null, so a bean
        // without userAddressId throws here.
        val address = (mAddressBean!!.area + mAddressBean!!.address)
        mPickupLocation = address
        mPickupLocationId = mAddressBean!!.userAddressId!!
        findViewById<TextView>(R.id.tv_bespeak_pickup_location).text = mPickupLocation
        //改变提交按钮
        changeCommit()
    }


    /**
     * 选择时间成功
     */
    override fun selectTimeSuccess(time: String) {
        // The time text from the helper is stored without parsing and is sent unchanged on submit.
        mPickupTime = time
        findViewById<TextView>(R.id.tv_bespeak_pickup_time).text = mPickupTime

        //改变提交按钮
        changeCommit()
    }


    private fun changeCommit() {
        // Only the background changes: the theme shape when time, address id and at least one
        // count are set, gray otherwise.
        if (!TextUtils.isEmpty(mPickupTime) && !TextUtils.isEmpty(mPickupLocationId)
                && (mClothNum > 0 || mBookNum > 0 || mToyNum > 0)) {
            findViewById<Button>(R.id.bt_box_sepcial_commit).setBackgroundResource(R.drawable.shape_login_button_theme)
        } else {
            findViewById<Button>(R.id.bt_box_sepcial_commit).setBackgroundResource(R.drawable.shape_login_button_gray)
        }
    }

    override fun onBackPressed() {
        // Back always asks for confirmation first; Cancel keeps the user on the screen.
        mHelper!!.dialogHint(object : Presenter.OnDialogListener {
            override fun onOk() {
                // On OK, the base back behaviour runs, the activity is removed from
                // ActivityManagerUtils, and the slide animation replaces the default transition.
                onSuperBackPressed()
                ActivityManagerUtils.getInstance().killActivity(this@BespeakWelfareActivity)
                this@BespeakWelfareActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }

            override fun onCancle() {

            }
        }, "确定要放弃下单吗？", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is told to tear down after the base class; it must exist, since the call uses
        // !!.
        mHelper!!.onDestory()
    }
}
