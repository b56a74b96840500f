/*
 * Runs a booking screen where the user picks boxes, a pickup address and time, a storage length,
 * an optional coupon, storage types and photos, and then submits the booking. BespeakHelper makes
 * the network calls and shows the pickers, and it reports results back through the BespeakView
 * callbacks below. Each callback stores its result in a field and then calls changeMonth,
 * changePrice or changeNext, which recompute the label, the total and the next button's colour
 * from those fields. The boxClass extra is read once in initView; when it is "5", the coupon and
 * duration rows are hidden, the month stays 0, and only one box is allowed. initData must run
 * after initView, because the helper and the empty view are created there.
 */
package com.garsanex.zeus.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.garsanex.utils.LogUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.TakePhotoActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.garsanex.zeus.common.network.model.BoxDiscountBean
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.model.DefaultBespeakBean
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.model.PicBean
import com.garsanex.zeus.common.network.model.SelBoxBean
import com.garsanex.zeus.common.network.model.UploadPicBean
import com.garsanex.zeus.common.network.request.AvatarRequset
import com.garsanex.zeus.common.network.request.BaseRequset
import com.garsanex.zeus.common.network.request.BoxListRequest
import com.garsanex.zeus.common.network.request.CommitBespeakRequest
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BespeakHelper
import com.garsanex.zeus.presenter.viewinter.BespeakView
import com.garsanex.zeus.view.adapter.PublishPicAdapter
import com.garsanex.zeus.view.adapter.SelBoxRecycleAdapter
import com.garsanex.zeus.view.ui.FullyLinearLayoutManager
import com.garsanex.zeus.view.ui.dialog.IntroduceDialog
import com.hss01248.dialog.StyledDialog
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.model.TResult
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_bespeak.*
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BespeakActivity : TakePhotoActivity(), BespeakView, EmptyErrorClickListener,
        PublishPicAdapter.OnItemClick, AdapterView.OnItemClickListener {

    private var mHelper: BespeakHelper? = null
    private var mEmptyView: EmptyView? = null

    /**
     * Every box category from the last list response; getBoxListSuccess reads its first entry, so
     * the list must not be empty.
     */
    private var mBoxList: ArrayList<BoxAndLockBean.ListBoxCategoryBean> = arrayListOf()
    /**
     * The boxes chosen for the order. getRequest and the first-month discount both read index 0,
     * so callers check that the list is not empty first.
     */
    private var mSelList: ArrayList<SelBoxBean> = arrayListOf()
    private var mDefaultBean: DefaultBespeakBean? = null
    private var mSelAdapter: SelBoxRecycleAdapter? = null
    private var mBean: BoxAndLockBean? = null
    private var mAddressBean: DeliveryAddressBean? = null
    private var mCouponBean: CouponBean? = null

    private var mPickupTime = ""
    private var mPickupLocation = ""
    private var mPickupLocationId = ""
    private var mCouponPrice = "0.00"
    private var mRequirement = ""
    /**
     * Uploaded pictures followed by one placeholder entry, which is always kept last so the
     * adapter can show it as the add button.
     */
    private var mSelectImage = arrayListOf<PicBean>()
    /**
     * "0" applies the first-month discount in changePrice and shows the free-first-month label in
     * changeMonth; any other value does neither.
     */
    private var mIsFirst = "1"
    private var mProtectUrl = ""
    private var mPicAdapter: PublishPicAdapter? = null
    private var pictureHelper: PictureHelper? = null

    private var mTransportationPay = "0.00"
    private var mBoxCountTotal = 0
    /**
     * Box count used for the transport charge, capped at 5 (for example, 7 boxes are charged as
     * 5).
     */
    private var mBoxCountTotal1 = 0

    private var mMonth = 0
    private var mTotal = 0f

    private var boxClass = ""

    override fun getLayoutId(): Int = R.layout.activity_bespeak

    override fun initView() {
        tv_head_title.text = "预约"
        setStatusBarBgFull()
        mHelper = BespeakHelper(this, this)
        mHelper!!.initRxBus()
        sdv_head_back.setOnClickListener { onBackPressed() }
        val extras = intent.extras
        if (extras != null) {
            // Falls back to "0" when the key is missing, but stays "" when the intent has no
            // extras at all.
            boxClass = extras.getString("boxClass", "0")
        }
        if ("5" == boxClass) {
            ll_bespeak_coupon.visibility = View.GONE
            rl_bespeak_day.visibility = View.GONE
            sdv_home_reserve1.visibility = View.GONE
        }
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, rl_empty_bespeak)
        ll_bespeak_coupon.setOnClickListener(this)
        rl_bespeak_pickup_location.setOnClickListener(this)
        rl_bespeak_pickup_time.setOnClickListener(this)
        ll_bespeak_view_box.setOnClickListener(this)
        tv_bespeak_next1.setOnClickListener(this)
        rl_bespeak_day.setOnClickListener(this)
        ll_bespeak_protect.setOnClickListener(this)
        ll_box_dicount.setOnClickListener(this)
        if ("5" == boxClass) {
            // The maximum passed to the adapter is 1 for class "5" and 10 for every other class.
            initListView(1)
        } else {
            initListView(10)
        }

        initUpLoadView()
    }

    private fun initUpLoadView() {
        pictureHelper = PictureHelper.of(this, true, false, 1)
        mPicAdapter = PublishPicAdapter(this, this)
        gv_bespeak_photo.adapter = mPicAdapter
        gv_bespeak_photo.onItemClickListener = this
        // Trailing placeholder item used as the "add picture" button
        mSelectImage.add(PicBean("0", "res:///2130903044"))
        mPicAdapter!!.setListData(mSelectImage)
    }

    private fun initListView(max: Int) {
        rv_bespeak_list_sel.layoutManager = FullyLinearLayoutManager(this)
        mSelAdapter = SelBoxRecycleAdapter(max, object : SelBoxRecycleAdapter.OnItemClick {
            override fun onWebViewClick() {
                val b = Bundle()
                b.putString("url", mBean!!.boxRule)
                b.putString("title", "盒子攻略")
                startActivity(WebViewActivity::class.java, b)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Keeps the list and adapter in step: remove the row first, hide the details hint once
            // nothing is left, then redraw and recompute the total.
            override fun onDeleteClick(position: Int) {
                mSelList.removeAt(position)
                if (mSelList.size == 0) {
                    tv_bespeak_detials_hint.visibility = View.GONE
                }
                mSelAdapter!!.notifyDataSetChanged()
                changePrice()
            }

            override fun onDecreaseClick(mPosition: Int, current: Int) {
                // The adapter reports the new count rather than a delta, so the field is
                // overwritten and not adjusted.
                mSelList[mPosition].boxCount = current
                changePrice()
            }

            override fun onAddClick(mPosition: Int, current: Int) {
                mSelList[mPosition].boxCount = current
                changePrice()
            }

        })
        rv_bespeak_list_sel.adapter = mSelAdapter

        et_bespeak_remark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                mRequirement = et.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initData() {
        // Starts the box list and default booking requests together; their callbacks can arrive in
        // either order, and each one ends by recomputing the price.
        mHelper!!.getBoxList(BoxListRequest(ServerApi.USER_ID, ServerApi.TOKEN, Constant.ORDER_TYPE_NORMAL))
        mHelper!!.getDefaultBespeak(BaseRequset(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString()))
    }


    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        // Retrying from the error view repeats both requests, including the defaults that may
        // already have loaded.
        initData()
    }

    override fun getDefaultBespeakSuccess(bean: DefaultBespeakBean) {
        mDefaultBean = bean
        if (!TextUtils.isEmpty(bean.transporPrice)) {
            mTransportationPay = bean.transporPrice!!
        }
        if ("5" != boxClass) {
            // For class "5", mMonth stays 0, so changePrice skips the month multiplier and
            // changeNext skips the duration check.
            mMonth = bean.defaultDate!!.toInt()
        }
        // The other fields are unwrapped with !!, so a response missing any of them throws instead
        // of leaving the defaults; a missing address leaves it to be picked.
        mPickupLocation = bean.addressDetail ?: ""
        mPickupLocationId = bean.userAddressId ?: ""
        tv_bespeak_pickup_location.text = mPickupLocation
        tv_bespeak_coupon_price.text = bean.couPonCount

        // The default pickup date is one day after the device's current date, formatted as
        // yyyy-MM-dd.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        mPickupTime = formatter.format(calendar.time)
        tv_bespeak_pickup_time.text = mPickupTime

        mIsFirst = bean.firstProduct!!
        mProtectUrl = bean.h5Url!!

        // The tags are built from listStorage by position, and getRequest maps the selected
        // positions back into this same list, so the list must not change between the two.
        fl_type.adapter = object : TagAdapter<DefaultBespeakBean.GoodsType>(bean.listStorage) {
            override fun getView(parent: FlowLayout?, position: Int, type: DefaultBespeakBean.GoodsType?): View {
                val text = View.inflate(this@BespeakActivity, R.layout.item_goods_type, null) as TextView
                text.text = type!!.storageName
                return text
            }
        }
        changeMonth()
        changeNext()
        changePrice()
    }

    private fun changeMonth() {
        if (mIsFirst == "1") {
            tv_bespeak_day.text = "${mMonth}个月"
        } else {
            tv_bespeak_day.text = "${mMonth}个月(新用户首月免费)"
        }
    }

    /**
     * Works out the total from the box prices times their counts, times the months when mMonth >
     * 0, minus the coupon, plus the transport charge for up to 5 boxes each way, minus one
     * first-box price for first-time users. Example: boxes at 10.00 x2 and 5.00 x1 give 25; 3
     * months gives 75; a 5.00 coupon gives 70; transport of 2.00 x 2 x 3 boxes adds 12, giving 82;
     * with mIsFirst "0" the total becomes 72.
     */
    private fun changePrice() {
        mTotal = 0f
        mBoxCountTotal = 0
        mSelList.forEach {
            mTotal += it.boxPrice!!.toFloat() * it.boxCount
            mBoxCountTotal += it.boxCount
        }
        LogUtils.e("----" + mBoxCountTotal)
        if (mMonth > 0) {
            mTotal *= mMonth
        }
        // The coupon and transport strings are parsed as Float here, so a value that is not
        // numeric throws instead of counting as zero.
        mTotal -= mCouponPrice.toFloat()
        if (mBoxCountTotal > 5) {
            mBoxCountTotal1 = 5
        } else {
            mBoxCountTotal1 = mBoxCountTotal
        }
        mTotal += mTransportationPay.toFloat() * 2 * mBoxCountTotal1
        if (mIsFirst == "0" && mSelList.size > 0) {
            mTotal -= mSelList[0].boxPrice!!.toFloat()
        }

        // Going through toString avoids the float's binary noise, and the result is rounded
        // half-up to 2 decimals.
        mTotal = BigDecimal(mTotal.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        changeNext()
    }

    /**
     * Only changes the colour of the next button; it does not disable it, so onClick checks the
     * same conditions again before submitting.
     */
    private fun changeNext() {
        if (mSelList.size > 0 && !TextUtils.isEmpty(mPickupTime)
                && !TextUtils.isEmpty(mPickupLocationId)) {
            if ("5" == boxClass) {
                tv_bespeak_next1.setBackgroundColor(resources.getColor(R.color.base_theme))
            } else {
                if (mMonth > 0) {
                    tv_bespeak_next1.setBackgroundColor(resources.getColor(R.color.base_theme))
                } else {
                    tv_bespeak_next1.setBackgroundColor(resources.getColor(R.color.base_bt_normal))
                }
            }
        } else {
            tv_bespeak_next1.setBackgroundColor(resources.getColor(R.color.base_bt_normal))
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.rl_bespeak_pickup_time -> mHelper!!.selectTime()
            R.id.rl_bespeak_day -> mHelper!!.selectDay()
            R.id.rl_bespeak_pickup_location -> {
                val b = Bundle()
                b.putInt("type", Constant.BESPEAK_SELECT_LOCATION)
                startActivity(DeliveryAddressActivity::class.java, b)
            }
            R.id.ll_bespeak_coupon -> {
                val b = Bundle()
                // No price limit is given here; a coupon larger than the order is rejected later,
                // when the total goes below zero.
                b.putFloat("price", Float.MAX_VALUE)
                startActivity(CouponActivity::class.java, b)
            }
            R.id.ll_bespeak_protect -> {
                val b = Bundle()
                b.putString("url", ServerApi.HOST + ServerApi.Api.USER_AGREEMENT)
                b.putString("title", "用户协议及隐私条款")
                startActivity(WebViewActivity::class.java, b)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.ll_bespeak_view_box -> {
                val b = Bundle()
                b.putString("url", mBean!!.boxRule)
                b.putString("title", "盒子攻略")
                startActivity(WebViewActivity::class.java, b)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            // The checks run in order, and the first one that fails shows its toast and stops;
            // submission happens only if all of them pass.
            R.id.tv_bespeak_next1 -> {
                if (mSelList.size == 0) {
                    ToastUtils.showToast(App.context, "请先选完盒子再下一步！")
                    return
                }
                if (TextUtils.isEmpty(mPickupTime)) {
                    ToastUtils.showToast(App.context, "取件时间不能为空！")
                    return
                }
                if (TextUtils.isEmpty(mPickupLocationId)) {
                    ToastUtils.showToast(App.context, "取件地址不能为空！")
                    return
                }
                // A negative total can only come from the coupon subtraction, so this blocks
                // coupons worth more than the order.
                if (mTotal < 0) {
                    ToastUtils.showToast(App.context, "订单金额低于优惠券金额，优惠券不可用！")
                    return
                }
                if ("5" != boxClass) {
                    if (mMonth == 0) {
                        ToastUtils.showToast(App.context, "存储时长不能为空！")
                        return
                    }
                }

                val request = getRequest()

                mHelper!!.commitBespeak(request, Constant.BESPEAK_BOX_NORMAL)
            }
            R.id.ll_box_dicount -> {
                // With every box deleted there is no price to detail.
                if (mSelList.size == 0) return
                val request = getRequest()
                mHelper!!.getBoxDiscount(request)
            }
        }
    }

    /**
     * Builds the request from the current fields: couponId stays empty without a coupon, picture
     * ids skip the trailing placeholder, and storage types are mapped from the selected tag
     * positions to storage ids.
     */
    private fun getRequest(): CommitBespeakRequest {
        var couponId = ""
        if (mCouponBean != null) {
            couponId = mCouponBean?.userCouponId!!
        }
        val orderId = ArrayList<Long>()

        // The last image entry is the "add picture" placeholder
        mSelectImage.forEachIndexed { index, picBean ->
            if (index != mSelectImage.size - 1) {
                // Each uploaded picture id must be numeric; toLong throws on anything else.
                orderId.add(picBean.picIds!!.toLong())
            }
        }

        val mSubmitList = ArrayList<CommitBespeakRequest.BoxBean>()

        mSelList.forEach {
            mSubmitList.add(CommitBespeakRequest.BoxBean(it.boxCategoryId, it.lockCategoryId, it.boxCount, boxClass))
        }
        val mTypeList = ArrayList<Long>()
        val allType = mDefaultBean?.listStorage
        fl_type.selectedList.forEach {
            mTypeList.add(allType!![it].storageId!!)
        }
        val request = CommitBespeakRequest(ServerApi.USER_ID, ServerApi.TOKEN,
                mSubmitList, mPickupLocationId, mPickupTime, mMonth.toString(),
                couponId, mRequirement, mPickupTime, Constant.ORDER_TYPE_NORMAL,
                mSelList[0].boxType, orderId, mTypeList)
        return request
    }

    /**
     * Shows the price breakdown returned by getBoxDiscount in a dialog; OK only closes it.
     */
    override fun getBoxDiscountSuccess(bean: BoxDiscountBean) {
        IntroduceDialog(this, object : IntroduceDialog.OnDialogClickListener {
            override fun onOk() {

            }
        }, "预计价格明细，如下：", bean.boxPriceDetail).show()
    }

    override fun getBoxListSuccess(bean: BoxAndLockBean) {
        mBean = bean
        mEmptyView!!.resetNormalView()
        mBoxList = bean.listBoxCategory as ArrayList<BoxAndLockBean.ListBoxCategoryBean>
        mSelList.clear()

        // Takes the last category whose boxClass matches the screen's class, and falls back to the
        // first category when none match; an empty list throws here.
        var temp = mBoxList[0]
        mBoxList.forEach {
            if (it.boxClass == boxClass) {
                temp = it
            }
        }

        if ("5" == boxClass) {
            ll_box_dicount.isClickable = false
            tv_anticipated_title1.text = "${temp.boxPrice}元（记忆盒子存储十年）"
        }
        // Any earlier selection is replaced with a single box of the chosen category with a count
        // of 1, so reloading resets the user's picks.
        mSelList.add(SelBoxBean(temp.boxCategoryId, "", temp.boxPrice,
                temp.boxName, temp.boxPic, temp.boxType, 1))
        mSelAdapter!!.setData(mSelList)
        changePrice()
    }

    override fun getBoxListError(msg: String) {
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun selectLocationSuccess(bean: DeliveryAddressBean) {
        mAddressBean = bean
        // The displayed text joins area and address with no separator; only the id is sent with
        // the request.
        mPickupLocation = bean.area + bean.address
        mPickupLocationId = mAddressBean!!.userAddressId!!
        tv_bespeak_pickup_location.text = mPickupLocation
        changeNext()
    }

    override fun selectTimeSuccess(time: String) {
        mPickupTime = time
        tv_bespeak_pickup_time.text = mPickupTime
        changeNext()
    }

    /**
     * The month change affects both the label and the total, so both are refreshed.
     */
    override fun selectDaySuccess(month: Int) {
        mMonth = month
        changeMonth()
        changePrice()
    }

    override fun selectCouponSuccess(bean: CouponBean) {
        mCouponBean = bean
        // priceText must be numeric, because changePrice parses it as a Float.
        mCouponPrice = mCouponBean!!.priceText!!
        tv_bespeak_coupon_price.text = "-${mCouponPrice}元"
        changePrice()
    }

    override fun onBackPressed() {
        // Leaving needs confirmation; OK runs the normal back handling and also removes this
        // activity through ActivityManagerUtils, and Cancel does nothing.
        mHelper!!.dialogHint(object : Presenter.OnDialogListener {
            override fun onOk() {
                onSuperBackPressed()
                ActivityManagerUtils.getInstance().killActivity(this@BespeakActivity)
            }

            override fun onCancle() {

            }
        }, "确定要放弃下单吗？", this)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Only the last cell, the placeholder, opens the upload dialog; every other cell opens its
        // picture full size.
        if (position == mSelectImage.size - 1) {
            //添加图片或者预览
            if (mSelectImage.size >= 10) {
                ToastUtils.showToast(App.context, "已达到最大图片数量")
            } else {
                mHelper!!.upLoadPicDialog()
            }
        } else {
            //查看大图
            val intent = Intent(this, ViewPhotoActivity::class.java)
            intent.putExtra("picUrl", mSelectImage[position].picUrls)
            startActivity(intent)
        }
    }

    /**
     * Removes the picture locally and refreshes the grid; no server call is made.
     */
    override fun onDeleteClick(position: Int) {
        mSelectImage.removeAt(position)
        mPicAdapter!!.setListData(mSelectImage)
        changeNext()
    }

    override fun takePhoto() {
        pictureHelper!!.takePhoto(takePhoto, true, true)
    }

    override fun selectPhoto() {
        // Asks for at most 10 minus the current size; for example, 3 pictures plus the placeholder
        // (size 4) allow 6 more, for 10 entries in total.
        pictureHelper!!.selectPicture(takePhoto, true, true, 10 - mSelectImage.size)
    }


    override fun takeCancel() {
        super.takeCancel()
    }

    override fun takeFail(result: TResult?, msg: String) {
        super.takeFail(result, msg)
    }

    /**
     * Gathers the compressed file of each returned image and uploads them together under a loading
     * dialog.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        runOnUiThread {
            var fileList = ArrayList<File>()
            for (i in 0..result!!.images!!.size - 1) {
                fileList.add(File(result.images!![i].compressPath!!))
            }
            StyledDialog.buildLoading("图片上传中...").show()
            mHelper!!.upLoadPic(AvatarRequset(ServerApi.USER_ID, ServerApi.TOKEN), fileList)
        }
    }

    override fun upLoadPicSuccess(bean: UploadPicBean) {
        // Takes out the placeholder, appends the new pictures by pairing picIds and picUrls by
        // index, then puts the placeholder back at the end.
        mSelectImage.removeAt(mSelectImage.size - 1)
        bean.picUrls!!.forEachIndexed { index, s ->
            mSelectImage.add(PicBean(bean.picIds!![index], s))
        }
        mSelectImage.add(PicBean("0", "res:///2130903044"))
        mPicAdapter!!.setListData(mSelectImage)
        changeNext()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is cleaned up after the base class has finished its own teardown.
        mHelper!!.onDestory()
    }

}
