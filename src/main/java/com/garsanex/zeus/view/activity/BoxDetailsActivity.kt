/*
 * Shows one box's details: the box id comes from the launching intent's extras, BoxHelper fetches
 * the details, and the result fills the header texts, the main image and a list of pictures.
 * BoxHelper reports back through getBoxDetailsSuccess or getBoxDetailsError. A failure shows the
 * error view, and its retry callback reruns initData with the same id. initData reads mBoxId,
 * which initView sets, so it relies on initView having run first.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.BoxDetailsBean
import com.garsanex.zeus.common.network.request.BoxDetailsRequest
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.BoxHelper
import com.garsanex.zeus.presenter.viewinter.BoxView
import com.garsanex.zeus.view.adapter.BoxDetailsAdapter
import com.garsanex.zeus.view.ui.FullyLinearLayoutManager

import kotlinx.android.synthetic.main.activity_box_details.*

/**
 * @描述: 盒子详情
 */
class BoxDetailsActivity : BaseActivity(), EmptyErrorClickListener, BoxView {

    // Holds the last successful response; the picture click handler indexes its listMysBoxPicList
    // by adapter position.
    private var mBean: BoxDetailsBean? = null
    private var mAdapter: BoxDetailsAdapter? = null
    private var mBoxId: String = ""
    private var mHelper: BoxHelper? = null//逻辑处理类
    private var mEmptyView: EmptyView? = null//错误页-
    override fun getLayoutId(): Int {
        return R.layout.activity_box_details
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.setText("盒子详情")
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // The helper gets this activity as the BoxView it reports results to, and onDestroy
        // releases it.
        mHelper = BoxHelper(this, this)
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, rl_box_empty)
        rv_details_list.layoutManager = FullyLinearLayoutManager(this)
        mAdapter = BoxDetailsAdapter(object : BoxDetailsAdapter.OnItemClick {
            override fun onItemClick(position: Int) {
                var bundle = Bundle()
                // The position indexes the same list that getBoxDetailsSuccess passes to the
                // adapter, so adapter rows and list entries line up.
                bundle.putString("picUrl", mBean!!.listMysBoxPicList!!.get(position).picUrl)
                startActivity(ViewPhotoActivity::class.java, bundle)
            }
        })
        //设置adapter
        rv_details_list.adapter = mAdapter
        // The box id is read once here under the key "boxId" and reused by every later request,
        // including retries.
        mBoxId = intent.extras.getString("boxId")
    }

    override fun initData() {
        mHelper!!.getBoxDetails(BoxDetailsRequest(ServerApi.USER_ID, ServerApi.TOKEN, mBoxId))
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun getBoxDetailsSuccess(detailsBean: BoxDetailsBean) {
        // Clears an error view left by an earlier failed load, so a successful retry shows the
        // content again.
        mEmptyView!!.resetNormalView()
        mBean = detailsBean
        if (mBean != null) {
            tv_details_number.text = "订单编号：" + mBean!!.sedNo
            tv_details_name.text = mBean!!.myBoxName
            // A null or empty productStorage shows the "not selected" text instead of an empty
            // value.
            if (!TextUtils.isEmpty(mBean!!.productStorage)) {
                tv_details_content.text = "物品：" + mBean!!.productStorage
            } else {
                tv_details_content.text = "物品：未选择"
            }
            tv_details_start_time.text = "开始时间：" + mBean!!.startTimeText
            tv_details_remaining_time.text = "剩余时间：" + mBean!!.surplusDay
            sdv_details_pic.setImageURI(detailsBean.boxPic)
            mAdapter!!.setData(mBean!!.listMysBoxPicList!!)
        }
    }

    override fun getBoxDetailsError(msg: String) {
        // The LOAD_ERROR view's retry arrives in setOnClickEmptyErrorListener, which repeats the
        // request.
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper!!.onDestory()
    }

}
