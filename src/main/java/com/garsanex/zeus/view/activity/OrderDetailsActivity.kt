/*
 * Loads one order by its number, shows its details and lets the user attach pictured, described
 * items when the order status allows it. initView wires the views, the adapters and an
 * OrderHelper. initData asks the helper for the details, and the helper reports back through
 * getOrderDetailsSuccess or getOrderDetailsError. A new picture goes from upLoadDialog to takePic
 * or selectPic, then takeSuccess uploads the compressed file, and upLoadPicSuccess either appends
 * an item or replaces one depending on mIsAdd. Commit checks mItemList and, after a confirm
 * dialog, sends ossFileId and description pairs through saveBoxImage.
 */
package com.garsanex.zeus.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.R
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.TakePhotoActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.OrderDetailsBean
import com.garsanex.zeus.common.network.model.PicBean
import com.garsanex.zeus.common.network.model.UploadPicBean
import com.garsanex.zeus.common.network.request.AvatarRequset
import com.garsanex.zeus.common.network.request.OrderDetailsRequest
import com.garsanex.zeus.common.network.request.SaveImageRequset
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.OrderHelper
import com.garsanex.zeus.presenter.viewinter.OrderView
import com.garsanex.zeus.view.adapter.OrderDetialsAdapter
import com.garsanex.zeus.view.adapter.OrderDetialsAddAdapter
import com.garsanex.zeus.view.adapter.PublishPicAdapter
import com.garsanex.zeus.view.ui.FullyLinearLayoutManager
import com.garsanex.zeus.view.ui.GridViewForScrollView
import com.facebook.drawee.view.SimpleDraweeView
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.model.TResult

import java.io.File

/**
 * 订单详情页
 */

class OrderDetailsActivity : TakePhotoActivity(), EmptyErrorClickListener, OrderView, AdapterView.OnItemClickListener {

    private var mEmptyView: EmptyView? = null
    private var mHelper: OrderHelper? = null
    private var mAdapter: OrderDetialsAdapter? = null
    private var mItemAdapter: OrderDetialsAddAdapter? = null
    private var pictureHelper: PictureHelper? = null
    private var mPicAdapter: PublishPicAdapter? = null
    /**
     * Decides what upLoadPicSuccess does with the next upload: true (set by the add button)
     * appends a new item, false (set by onPicClick) replaces the picture of the item at
     * mSelPosition.
     */
    private var mIsAdd = true
    /**
     * Index into mItemList of the item whose picture is being replaced; read only while mIsAdd is
     * false.
     */
    private var mSelPosition = 0
    /**
     * Null until getOrderDetailsSuccess runs; the item callbacks and commit dereference it, so
     * they rely on the details having loaded first.
     */
    private var mBean: OrderDetailsBean? = null
    /**
     * Filled from the launching intent's "sedNo" extra and sent unchanged in the details request;
     * stays empty when the intent carries no extras.
     */
    private var mOrderNo = ""
    /**
     * Starts as an empty placeholder and is replaced by the loaded bean's list on success.
     */
    private var mItemList: ArrayList<OrderDetailsBean.PicItem>? = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_order_details
    }

    override fun initView() {
        setStatusBarBgFull()
        (findViewById<View>(R.id.tv_head_title) as TextView).text = "订单详情"
        (findViewById<View>(R.id.sdv_head_right) as SimpleDraweeView).visibility = View.GONE
        (findViewById<View>(R.id.tv_upload_hint) as TextView).text = "图片描述"
        (findViewById<View>(R.id.tv_upload_hint) as TextView).setTextColor(resources.getColor(R.color.color_text_unimportant))
        (findViewById<View>(R.id.sdv_head_back) as SimpleDraweeView).setOnClickListener { onBackPressed() }
        // The helper gets this activity twice, once as its context and once as the OrderView it
        // reports results to.
        mHelper = OrderHelper(this, this)
        mEmptyView = EmptyView()
        // The empty view lives in rl_order_details_empty: success resets it to normal, failure
        // shows the error view, and tapping the error view retries via
        // setOnClickEmptyErrorListener.
        mEmptyView!!.addEmptyView(this, findViewById<View>(R.id.rl_order_details_empty) as RelativeLayout)
        mEmptyView!!.mNoDataPic = "res:///2130903156"
        (findViewById<View>(R.id.rv_bespeak_details_box) as RecyclerView).layoutManager = FullyLinearLayoutManager(this)
        mAdapter = OrderDetialsAdapter(object : OrderDetialsAdapter.OnItemClick {
            override fun onItemClick(position: Int) {
            }
        })
        (findViewById<View>(R.id.rv_bespeak_details_box) as RecyclerView).adapter = mAdapter
        val extras = intent.extras
        if (extras != null) {
            // The default argument makes a missing "sedNo" key give "" rather than null.
            mOrderNo = extras.getString("sedNo", "")
        }

        (findViewById<View>(R.id.rv_order_details_box) as RecyclerView).layoutManager = FullyLinearLayoutManager(this)
        // Each change to the item list re-sends the whole list to the adapter with true as the
        // last argument, while the first load passes false.
        mItemAdapter = OrderDetialsAddAdapter(object : OrderDetialsAddAdapter.OnItemClick {
            override fun onDeleteClick(position: Int) {
                mItemList!!.removeAt(position)
                mItemAdapter!!.setData(mItemList!!, mBean!!.orderStatus!!, true)
                // Refreshes the commit button colour, since removing the last item turns it gray.
                changeCommit()
            }

            override fun onPicClick(position: Int) {
                // Only status "800" lets a picture tap start a replacement upload; any other
                // status opens the picture full screen.
                if (mBean!!.orderStatus == "800") {
                    mSelPosition = position
                    mIsAdd = false
                    mHelper!!.upLoadDialog()
                } else {
                    val bundle = Bundle()
                    // Reads the bean's list, which is the same list object as mItemList after
                    // loading.
                    bundle.putString("picUrl", mBean!!.listProductDetailPic!![position].goodsPic)
                    startActivity(ViewPhotoActivity::class.java, bundle)
                }
            }

            override fun onDesChange(position: Int, des: String?) {
                // Writes the text straight into the item, so commit reads the latest description
                // without a separate save step.
                mItemList!![position].goodsDesc = des
            }
        })
        (findViewById<View>(R.id.rv_order_details_box) as RecyclerView).adapter = mItemAdapter
        (findViewById<View>(R.id.sdv_order_details_add) as SimpleDraweeView).setOnClickListener(this)
        (findViewById<View>(R.id.bt_order_details_commit) as Button).setOnClickListener(this)
        // Created once here and used by takePic and selectPic.
        pictureHelper = PictureHelper.of(this, false, false, 1)
        initUpLoadView()
    }

    /**
     * Read-only order photos built from mBean.picList; grid positions in onItemClick index into
     * this list.
     */
    private var mSelectImage = arrayListOf<PicBean>()

    private fun initUpLoadView() {
        mPicAdapter = PublishPicAdapter(this, null)
        (findViewById<View>(R.id.gv_bespeak_photo) as GridViewForScrollView).adapter = mPicAdapter
        (findViewById<View>(R.id.gv_bespeak_photo) as GridViewForScrollView).setOnItemClickListener(this)
    }

    /**
     * Opens the tapped grid photo by passing its url as the "picUrl" extra.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val intent = Intent(this, ViewPhotoActivity::class.java)
        intent.putExtra("picUrl", mSelectImage[position].picUrls)
        startActivity(intent)
    }

    /**
     * Depends on mOrderNo already being set by initView; also runs again on every retry from the
     * error view.
     */
    override fun initData() {
        mHelper!!.getOrderDetails(OrderDetailsRequest(ServerApi.USER_ID,
                ServerApi.TOKEN,
                mOrderNo))
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun getOrderDetailsSuccess(t: OrderDetailsBean) {
        mBean = t
        mEmptyView!!.resetNormalView()
        (findViewById<View>(R.id.tv_bespeak_detials_number) as TextView).text = "订单编号：" + mBean!!.sedNo
        (findViewById<View>(R.id.tv_bespeak_detials_status) as TextView).text = "订单状态：" + mBean!!.orderStatusText
        (findViewById<View>(R.id.tv_bespeak_detials_time) as TextView).text = "取件时间：" + mBean!!.takeTime
        (findViewById<View>(R.id.tv_bespeak_detials_location) as TextView).text = mBean!!.addressDetail
        val obtainBox = mBean!!.listProductOrderReturn
        // listProductOrderReturn must not be null here; an empty list hides the box section, but
        // the adapter still receives it.
        if (obtainBox!!.size == 0) {
            (findViewById<View>(R.id.ll_box_details) as LinearLayout).visibility = View.GONE
        }
        mAdapter!!.setData(mBean!!.listProductOrderReturn!!)
        val message: String
        // A null or empty remark is shown as the placeholder text instead.
        if (TextUtils.isEmpty(mBean!!.remark)) {
            message = "无"
        } else {
            message = mBean!!.remark!!
        }
        (findViewById<View>(R.id.tv_bespeak_detials_requirement) as TextView).text = message

        // mItemList now refers to the server's list, so edits, deletes and appends change
        // mBean.listProductDetailPic too. That is why onPicClick can read goodsPic from either. An
        // order sent without the list gets an empty one.
        if (mBean!!.listProductDetailPic == null) mBean!!.listProductDetailPic = arrayListOf()
        mItemList = mBean!!.listProductDetailPic
        // An empty list leaves the item adapter untouched.
        if (mItemList != null && mItemList!!.size > 0) {
            mItemAdapter!!.setData(mItemList!!, mBean!!.orderStatus!!, false)
        }

        (findViewById<View>(R.id.tv_bespeak_detials_phone) as TextView).visibility = View.GONE
        (findViewById<View>(R.id.tv_bespeak_detials_courier) as TextView).visibility = View.GONE
        // The status string picks which edit controls show. "700", "900" and "200" hide the add
        // button, item title and commit bar. "800" with no items shows all three plus the courier
        // name and phone; "800" with items shows only the title. Any other status shows only the
        // title.
        when (mBean!!.orderStatus!!) {
            "700" -> {
                (findViewById<View>(R.id.sdv_order_details_add) as SimpleDraweeView).visibility = View.GONE
                (findViewById<View>(R.id.ll_add_title) as LinearLayout).visibility = View.GONE
                (findViewById<View>(R.id.ll_order_details_commit) as LinearLayout).visibility = View.GONE
            }
            "900" -> {
                (findViewById<View>(R.id.sdv_order_details_add) as SimpleDraweeView).visibility = View.GONE
                (findViewById<View>(R.id.ll_add_title) as LinearLayout).visibility = View.GONE
                (findViewById<View>(R.id.ll_order_details_commit) as LinearLayout).visibility = View.GONE
            }
            "800" -> {
                if (mItemList!!.size > 0) {
                    (findViewById<View>(R.id.ll_add_title) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.sdv_order_details_add) as SimpleDraweeView).visibility = View.GONE
                    (findViewById<View>(R.id.ll_order_details_commit) as LinearLayout).visibility = View.GONE
                } else {
                    (findViewById<View>(R.id.sdv_order_details_add) as SimpleDraweeView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.ll_add_title) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.ll_order_details_commit) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_bespeak_detials_phone) as TextView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_bespeak_detials_courier) as TextView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_bespeak_detials_courier) as TextView).text = "快递员姓名：" + mBean!!.expressName
                    (findViewById<View>(R.id.tv_bespeak_detials_phone) as TextView).text = "快递员电话：" + mBean!!.expressPhone
                }
            }
            "200" -> {
                (findViewById<View>(R.id.sdv_order_details_add) as SimpleDraweeView).visibility = View.GONE
                (findViewById<View>(R.id.ll_add_title) as LinearLayout).visibility = View.GONE
                (findViewById<View>(R.id.ll_order_details_commit) as LinearLayout).visibility = View.GONE
            }
            else -> {
                (findViewById<View>(R.id.ll_add_title) as LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.sdv_order_details_add) as SimpleDraweeView).visibility = View.GONE
                (findViewById<View>(R.id.ll_order_details_commit) as LinearLayout).visibility = View.GONE
            }
        }


        // Each url in picList is wrapped in a PicBean and appended to mSelectImage.
        val picList = mBean!!.picList

        if (picList != null) {
            for (item in picList) {
                mSelectImage.add(PicBean("0", item))
            }
        }

        // The photo section is hidden when there is nothing to show; otherwise the grid adapter
        // gets the accumulated list.
        if (mSelectImage.size == 0) {
            (findViewById<View>(R.id.ll_bespeak_upload_pic) as LinearLayout).visibility = View.GONE

        } else {
            (findViewById<View>(R.id.ll_bespeak_upload_pic) as LinearLayout).visibility = View.VISIBLE

            mPicAdapter!!.setListData(mSelectImage)
        }
        (findViewById<View>(R.id.tv_bespeak_detials_type) as TextView).text = "物品类型：" + mBean!!.productStorage
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.bt_order_details_commit -> {
                // An empty item list stops the commit with a toast before any checks on individual
                // items.
                if (mItemList!!.size == 0) {
                    ToastUtils.showToast(this, "请添加物品描述")
                } else {
                    // The loop stops at the first incomplete item. For example, items [complete,
                    // no description] end with isOk false at the second item. With at least one
                    // item, isOk always holds the result of the last item checked.
                    var isOk = false
                    for (item in mItemList!!) {
                        isOk = !TextUtils.isEmpty(item.ossFileId) && !TextUtils.isEmpty(item.goodsDesc)
                        // every item needs both a picture and a description
                        if (!isOk) break
                    }
                    if (!isOk) {
                        ToastUtils.showToast(this, "物品图片和描述不能为空")
                    } else {
                        // Nothing is sent until the user confirms the dialog; cancelling does
                        // nothing.
                        mHelper!!.dialogHint(object : Presenter.OnDialogListener {
                            override fun onCancle() {
                            }

                            override fun onOk() {
                                // Pairs each item's ossFileId with its goodsDesc, keeping list
                                // order, under the order's productOrderId.
                                val box = arrayListOf<SaveImageRequset.BoxPic>()
                                for (item in mItemList!!) {
                                    val boxPic = SaveImageRequset.BoxPic(
                                            item.ossFileId,
                                            item.goodsDesc)
                                    box.add(boxPic)
                                }
                                val request = SaveImageRequset(
                                        mBean!!.productOrderId,
                                        box)
                                mHelper!!.saveBoxImage(request)

                            }
                        }, "您确定提交？", this)
                    }
                }
            }
            R.id.sdv_order_details_add -> {
                // Marks the next successful upload as a new item rather than a replacement.
                this.mIsAdd = true
                mHelper!!.upLoadDialog()
            }
        }
    }

    override fun getOrderDetailsError(msg: String) {
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun takePic() {
        // Called by the helper after the user picks the camera in upLoadDialog; the result arrives
        // in takeSuccess.
        pictureHelper!!.takePhoto(takePhoto, false, true)
    }

    override fun selectPic() {
        // The gallery counterpart of takePic; its result also arrives in takeSuccess.
        pictureHelper!!.selectPicture(takePhoto, false, true, 1)
    }

    override fun upLoadPicSuccess(bean: UploadPicBean) {
        if (mIsAdd) {
            // Only the first url and id of the response are used; a new item starts with an empty
            // description, so commit rejects it until one is typed.
            mItemList!!.add(OrderDetailsBean.PicItem
            (bean.picUrls!![0], bean.picIds!![0], ""))
        } else {
            // Replaces the picture of the existing item in place, keeping its description.
            val item = mItemList!![mSelPosition]
            item.goodsPic = bean.picUrls!![0]
            item.ossFileId = bean.picIds!![0]
        }
        // Re-renders the list in edit mode and updates the commit button for the new item count.
        mItemAdapter!!.setData(mItemList!!, mBean!!.orderStatus!!, true)
        changeCommit()
    }

    private fun changeCommit() {
        // Only changes the button background: theme colour with at least one item, gray otherwise.
        // A click is still checked in onClick either way.
        if (mItemList!!.size > 0) {
            (findViewById<View>(R.id.bt_order_details_commit) as Button).setBackgroundResource(R.drawable.shape_login_button_theme)
        } else {
            (findViewById<View>(R.id.bt_order_details_commit) as Button).setBackgroundResource(R.drawable.shape_login_button_gray)
        }
    }

    override fun takeCancel() {
        super.takeCancel()
    }

    override fun takeFail(result: TResult?, msg: String) {
        super.takeFail(result, msg)
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        this.runOnUiThread(Runnable {
            // Uploads the first image's compressed path along with the user id and token; runs on
            // the UI thread so the helper's follow-up view callbacks happen there.
            val file = result!!.images!![0].compressPath!!
            val request = AvatarRequset(ServerApi.USER_ID, ServerApi.TOKEN)
            mHelper!!.upLoadPic(request, File(file))
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the helper after the base class has finished its own cleanup.
        mHelper!!.onDestory()
    }

}
