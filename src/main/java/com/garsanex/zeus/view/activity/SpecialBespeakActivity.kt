/*
 * Collects a special-item booking and submits it through BespeakHelper: the box comes in via
 * intent extras, then the pickup address, pickup date, storage months, an optional coupon, a
 * remark and up to nine photos are added. The helper loads the defaults, drives the pickers and
 * uploads, and answers through the BespeakView callbacks here. Each callback updates a field and
 * then restyles the commit button. Photos live in mSelectImage, whose last entry is kept as the
 * add tile; uploads and deletes rebuild that list and hand it to PublishPicAdapter. initData and
 * every callback use mEmptyView and mHelper, which are created in initView.
 */
package com.garsanex.zeus.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.TakePhotoActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.model.DefaultBespeakBean
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.model.PicBean
import com.garsanex.zeus.common.network.model.UploadPicBean
import com.garsanex.zeus.common.network.request.AvatarRequset
import com.garsanex.zeus.common.network.request.BaseRequset
import com.garsanex.zeus.common.network.request.CommitBespeakRequest
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BespeakHelper
import com.garsanex.zeus.presenter.viewinter.BespeakView
import com.garsanex.zeus.view.adapter.PublishPicAdapter
import com.hss01248.dialog.StyledDialog
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.model.TResult

import kotlinx.android.synthetic.main.activity_special_bespeak.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 特殊物品预约
 */
class SpecialBespeakActivity : TakePhotoActivity(), EmptyErrorClickListener, BespeakView,
        PublishPicAdapter.OnItemClick, AdapterView.OnItemClickListener {
    //取件时间
    private var mPickupTime = ""
    //取件地址
    private var mPickupLocation = ""
    //取件地址ID
    private var mPickupLocationId = ""
    //备注
    private var mRequirement = ""
    //已选择的优惠券
    private var mCouponBean: CouponBean? = null
    // 特殊盒子信息
    private var mBoxBean: BoxAndLockBean.ListBoxCategoryBean? = null
    /**
     * Switches the page between the normal content and the load-error layout inside
     * rl_speclial_empty; its retry click comes back through setOnClickEmptyErrorListener.
     */
    private var mEmptyView: EmptyView? = null
    //地址栏选择的地址
    private var mAddressBean: DeliveryAddressBean? = null
    // 存储时长
    private var mMonth = 0
    // 照片选择
    private var mPicAdapter: PublishPicAdapter? = null
    // 照相工具
    private var pictureHelper: PictureHelper? = null
    // 已经选择的图片
    private var mSelectImage = ArrayList<PicBean>()
    //优惠金额
    private var mCouponPrice = "0.00"
    //保险协议的URL
    private var mProtectUrl = ""
    // 特殊物品预约的共通方法实现
    private var mHelper: BespeakHelper? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_special_bespeak
    }

    /**
     * Builds the header, the empty view and the helper, and wires every clickable row to the
     * shared onClick dispatch below.
     */
    override fun initView() {
        super.setStatusBarBgFull()
        tv_head_title.text = "预约(特殊物品)"
        sdv_head_right.visibility = View.GONE
        // The header arrow goes through onBackPressed, so it raises the same leave-confirmation
        // dialog as the system back key.
        sdv_head_back.setOnClickListener { v -> this@SpecialBespeakActivity.onBackPressed() }
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, rl_speclial_empty)
        mHelper = BespeakHelper(this, this)
        mHelper!!.initRxBus()
        rl_bespeak_pickup_location.setOnClickListener(this)
        rl_bespeak_pickup_time.setOnClickListener(this)
        rl_bespeak_day.setOnClickListener(this)
        bt_box_sepcial_commit.setOnClickListener(this)
        ll_bespeak_coupon.setOnClickListener(this)
        ll_bespeak_protect.setOnClickListener(this)
        et_bespeak_remark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(et: Editable?) {

                // The remark is stored trimmed after each edit, so the commit request reads the
                // latest text without querying the EditText.
                mRequirement = et.toString().trim()
            }
        })
        initUpLoadView()
    }

    /***
     * 初始化上传图片的信息
     */
    private fun initUpLoadView() {
        pictureHelper = PictureHelper.of(this, true, false, 1)
        mPicAdapter = PublishPicAdapter(this, this)
        gv_bespeak_photo.setAdapter(mPicAdapter)
        gv_bespeak_photo.setOnItemClickListener(this)
        //默认要最后加一个加号的item
        mSelectImage.add(PicBean("0", "res:///2130903044"))
        mPicAdapter!!.setListData(mSelectImage)

    }

    override fun initData() {
        val extras = intent.extras
        if (extras != null) {

            // With extras present, the page is reset to normal and the box picture and name are
            // filled from the parcel.
            mEmptyView!!.resetNormalView()
            mBoxBean = extras.getParcelable("specialBox")
            sdv_boxs_special_pic.setImageURI(mBoxBean!!.boxPic)
            tv_box_special_des.text = mBoxBean!!.boxName
        } else {

            // Without extras only the error view is shown, but the default booking request below
            // is still sent.
            mEmptyView!!.setErrorView(this, "获取特殊盒子数据失败<br/>请稍后重试", EmptyErrorType.Type.LOAD_ERROR)
        }

        // The request carries the current time in milliseconds as a string, and it is sent on
        // every call, including retries from the error view.
        mHelper!!.getDefaultBespeak(BaseRequset(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString()))
    }

    /**
     * Applies the server defaults. defaultDate is parsed as the month count, so "3" gives mMonth =
     * 3 and shows "3个月". The pickup date is one day after now, formatted yyyy-MM-dd.
     */
    override fun getDefaultBespeakSuccess(bean: DefaultBespeakBean) {
        mMonth = bean.defaultDate!!.toInt()
        tv_bespeak_day.text = "$mMonth" + "个月"
        mPickupLocation = bean.addressDetail ?: ""
        mPickupLocationId = bean.userAddressId ?: ""
        tv_bespeak_pickup_location.text = mPickupLocation
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        mPickupTime = sdf.format(calendar.time)
        tv_bespeak_pickup_time.text = mPickupTime
        // Until a coupon is chosen, this label shows the coupon count text from the defaults.
        // selectCouponSuccess later overwrites it with the discount.
        tv_bespeak_coupon_price.text = bean.couPonCount
        mProtectUrl = bean.h5Url!!
        changeMonth()
        changeCommit()
    }

    /**
     * Any error type simply reruns initData, which reads the extras again and refetches the
     * defaults.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }


    override fun onClick(v: View) {
        // The base class handles the click first; the when block then dispatches on the view id.
        super.onClick(v)
        when (v.id) {
            R.id.rl_bespeak_pickup_location -> {

                val bundle = Bundle()
                bundle.putInt("type", Constant.BESPEAK_SELECT_LOCATION)
                startActivity(DeliveryAddressActivity::class.java, bundle)
            }

            R.id.rl_bespeak_pickup_time ->

                mHelper!!.selectTime()

            R.id.rl_bespeak_day ->

                mHelper!!.selectDay()

            R.id.ll_bespeak_coupon -> {

                val bundle = Bundle()
                bundle.putFloat("price", Float.MAX_VALUE)
                startActivity(CouponActivity::class.java, bundle)

            }
            R.id.ll_bespeak_protect -> {

                val bundle = Bundle()
                bundle.putString("url", mProtectUrl)
                bundle.putString("title", "保险")
                startActivity(WebViewActivity::class.java, bundle)
                this@SpecialBespeakActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.bt_box_sepcial_commit
            -> {

                // The checks run in the same order as the conditions in changeCommit, and the
                // first one that fails shows a toast. A gray button can still be tapped but is
                // stopped here.
                if (mMonth == 0) {

                    ToastUtils.showToast(App.context, "存储时长不能为空！")

                } else if (TextUtils.isEmpty(mPickupTime)) {

                    ToastUtils.showToast(App.context, "取件时间不能为空！")

                } else if (TextUtils.isEmpty(mPickupLocationId)) {

                    ToastUtils.showToast(App.context, "取件地址不能为空！")

                } else {

                    mHelper!!.dialogHint(object : Presenter.OnDialogListener {
                        override fun onCancle() {
                        }

                        override fun onOk() {
                            val picIds = ArrayList<Long>()
                            // dropLast(1) leaves out the add tile. For example, [pic "12", pic
                            // "15", tile] becomes picIds [12, 15].
                            mSelectImage.dropLast(1).forEach { picIds.add(it.picIds!!.toLong()) }
                            // When no coupon was chosen, the coupon id becomes an empty string.
                            // The pickup time fills two request fields, and the request is tagged
                            // with Constant.BESPEAK_BOX_SPECIAL.
                            mHelper!!.commitBespeak(CommitBespeakRequest(ServerApi.USER_ID, ServerApi.TOKEN,
                                    arrayListOf(CommitBespeakRequest.BoxBean(mBoxBean!!.boxCategoryId, "", 1, mBoxBean!!.boxClass)),
                                    mPickupLocationId, mPickupTime, mMonth.toString(), mCouponBean?.userCouponId ?: "", mRequirement,
                                    mPickupTime, Constant.ORDER_TYPE_NORMAL, mBoxBean!!.boxType, picIds, ArrayList()), Constant.BESPEAK_BOX_SPECIAL)
                        }
                    }, "您确定预约？", this)
                }
            }
        }

    }

    /**
     * The shown pickup location is area followed by address. The id is what commit and
     * changeCommit check.
     */
    override fun selectLocationSuccess(bean: DeliveryAddressBean) {
        mAddressBean = bean
        val area = mAddressBean!!.area
        mPickupLocation = area + mAddressBean!!.address
        mPickupLocationId = mAddressBean!!.userAddressId!!
        tv_bespeak_pickup_location.text = mPickupLocation
        changeCommit()
    }


    override fun selectTimeSuccess(time: String) {
        mPickupTime = time
        tv_bespeak_pickup_time.text = mPickupTime
        changeCommit()
    }

    override fun selectDaySuccess(month: Int) {
        mMonth = month
        changeMonth()
        changeCommit()
    }

    /**
     * A coupon is optional, so changeCommit is not rerun. mCouponPrice only feeds the label, for
     * example "-5.00元".
     */
    override fun selectCouponSuccess(bean: CouponBean) {

        mCouponBean = bean
        mCouponPrice = mCouponBean!!.priceText!!
        tv_bespeak_coupon_price.text = "-${mCouponPrice}元"
    }


    private fun changeMonth() {

        tv_bespeak_day.text = "$mMonth" + "个月"
    }

    /**
     * This only swaps the button background between theme and gray. It never disables the button,
     * and onClick validates again.
     */
    private fun changeCommit() {

        if (!TextUtils.isEmpty(mPickupTime)
                && !TextUtils.isEmpty(mPickupLocationId)
                && mMonth > 0) {

            bt_box_sepcial_commit.setBackgroundResource(R.drawable.shape_login_button_theme)
        } else {

            bt_box_sepcial_commit.setBackgroundResource(R.drawable.shape_login_button_gray)
        }
    }

    /**
     * A tap on the last position opens the upload dialog. Because the tile counts toward the size,
     * the check at 10 caps real photos at nine.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

        if (position == (mSelectImage.size - 1)) {

            if (mSelectImage.size >= 10) {

                ToastUtils.showToast(App.context, "已达到最大图片数量")
            } else {

                mHelper!!.upLoadPicDialog()
            }
        } else {
            //查看大图
            val intent = Intent(this, ViewPhotoActivity::class.java)
            // Any other position opens the viewer with that entry's picUrls.
            intent.putExtra("picUrl", mSelectImage[position].picUrls)
            startActivity(intent)
        }
    }

    /**
     * Removes the entry at the tapped position and pushes the list back to the adapter so the grid
     * redraws.
     */
    override fun onDeleteClick(position: Int) {
        mSelectImage.removeAt(position)
        mPicAdapter!!.setListData(mSelectImage)
        changeCommit()
    }

    override fun takePhoto() {
        pictureHelper!!.takePhoto(getTakePhoto(), true, true)
    }

    override fun selectPhoto() {
        // The selection limit is the room left under ten entries. For example, three photos plus
        // the tile give size 4, which allows six more.
        pictureHelper!!.selectPicture(getTakePhoto(), true, true, 10 - mSelectImage.size)
    }

    override fun takeCancel() {
        super.takeCancel()

    }

    override fun takeFail(result: TResult?, msg: String) {
        super.takeFail(result, msg)
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)

        // The compressPath of each returned image is wrapped in a File. The loading dialog and the
        // upload start on the UI thread.
        runOnUiThread {
            val fileList = ArrayList<File>()
            for (i in 0 until result!!.images!!.size) {
                val path = result.images!![i].compressPath!!
                fileList.add(File(path))
            }
            StyledDialog.buildLoading("图片上传中...").show()
            mHelper!!.upLoadPic(AvatarRequset(ServerApi.USER_ID, ServerApi.TOKEN), fileList)
        }
    }

    /**
     * Takes the tile off, appends each returned URL paired with the id at the same index, then
     * re-adds the tile. For example, picUrls [a, b] with picIds [7, 8] becomes PicBean(7, a),
     * PicBean(8, b), tile.
     */
    override fun upLoadPicSuccess(bean: UploadPicBean) {

        mSelectImage.removeAt(mSelectImage.size - 1)
        for ((index, value) in bean.picUrls!!.withIndex()) {
            mSelectImage.add(PicBean(bean.picIds!![index], value))
        }
        mSelectImage.add(PicBean("0", "res:///2130903044"))
        mPicAdapter!!.setListData(mSelectImage)
        changeCommit()
    }

    /**
     * Back is always confirmed first. Only OK calls the real back handling, removes this screen
     * from ActivityManagerUtils and plays the reverse slide.
     */
    override fun onBackPressed() {
        mHelper!!.dialogHint(object : Presenter.OnDialogListener {
            override fun onCancle() {
            }

            override fun onOk() {
                this@SpecialBespeakActivity.onSuperBackPressed()
                ActivityManagerUtils.getInstance().killActivity(this@SpecialBespeakActivity)
                this@SpecialBespeakActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }
        }, "确定要放弃下单吗？", this)
    }

    /**
     * After the base teardown, the helper gets its own onDestory call.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHelper!!.onDestory()
    }
}
