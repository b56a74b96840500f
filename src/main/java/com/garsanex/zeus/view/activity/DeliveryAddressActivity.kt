/*
 * Lists the user's delivery addresses in one of two modes, chosen by the "type" extra. In
 * Constant.BESPEAK_SELECT_LOCATION mode, a tapped address is posted on RxBus and the screen
 * closes; in any other mode, a tap opens EditAddressActivity to edit it. initView creates
 * AddressHelper and calls initRxbus on it, and initData loads the list, whose result arrives in
 * getAddressListDataSuccess or getAddressListDataError. The adapter reports set-default, modify
 * and delete actions back by position. Each of the add, modify, default and delete success
 * callbacks shows the loading view and reloads the whole list instead of patching mList.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.request.AddressListRequest
import com.garsanex.zeus.common.network.request.DefaultAddressRequest
import com.garsanex.zeus.common.network.request.DeleteAddressRequest
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.presenter.AddressHelper
import com.garsanex.zeus.presenter.viewinter.AddressView
import com.garsanex.zeus.view.adapter.DeliveryAddressAdapter
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_delivery_address.*

import java.util.ArrayList

class DeliveryAddressActivity : BaseActivity(), EmptyErrorClickListener, DeliveryAddressAdapter.OnItemClick,AddressView {


    private var mEmptyView: EmptyView? = null
    private var mList: ArrayList<DeliveryAddressBean> = ArrayList()

    private var mAdapter : DeliveryAddressAdapter? = null
    private var mHelper : AddressHelper? = null

    /**
     * Only Constant.BESPEAK_SELECT_LOCATION changes how a tap behaves; this default and any other
     * value lead to editing.
     */
    private var mType = Constant.DELIVERY_ADDRESS_NORMAL

    override fun getLayoutId(): Int = R.layout.activity_delivery_address

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "管理收货地址"
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener {
            onBackPressed()
        }
        mHelper = AddressHelper(this,this)
        // The helper is made and its initRxbus called once per screen, and it is released in
        // onDestroy.
        mHelper!!.initRxbus()
        val extras = intent.extras
        if (extras != null) {
            mType = extras.getInt("type", Constant.DELIVERY_ADDRESS_NORMAL)
        }
        //初始化空布局
        mEmptyView = EmptyView()
        //将空布局View添加到当前父控件中
        mEmptyView!!.addEmptyView(this, rl_delivery_empty)
        //初始化recyclerView
        rv_delivery_list.layoutManager = LinearLayoutManager(this)
        //绑定Adapter
        mAdapter = DeliveryAddressAdapter(this)
        rv_delivery_list.adapter = mAdapter
        //初始化刷新控件
        initRefresh()
        // The activity itself is the click listener, and onClick picks the action by view id.
        tv_delivery_add.setOnClickListener(this)
    }

    private fun initRefresh() {
        trl_refresh_delivery.setHeaderView(HeadRefreshView(this))
        trl_refresh_delivery.setOverScrollRefreshShow(false)
        trl_refresh_delivery.setEnableOverScroll(false)
        trl_refresh_delivery.setEnableLoadmore(false)
        trl_refresh_delivery.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            }
        })
    }

    override fun initData() {
        // The third argument is the current time in milliseconds as text, so it differs on every
        // call.
        mHelper!!.getAddressListData(AddressListRequest(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString()))
    }

    override fun onClick(v: View) {
        // BaseActivity's onClick runs before the id switch here.
        super.onClick(v)
        when(v.id) {
            R.id.tv_delivery_add -> {
                //添加收货地址
                startActivity(EditAddressActivity::class.java)
            }
         }
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun getAddressListDataSuccess(list: ArrayList<DeliveryAddressBean>) {
        this.mList = list
        trl_refresh_delivery.finishRefreshing()
        if (mList.size == 0) {
            mEmptyView!!.setErrorView(this, "暂无收货地址", EmptyErrorType.Type.NO_DATA)
        } else {
            mAdapter!!.setData(mList)
            mEmptyView!!.resetNormalView()
        }
    }

    override fun getAddressListDataError(msg: String) {
        trl_refresh_delivery.finishRefreshing()
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    /**
     * If mType is BESPEAK_SELECT_LOCATION and the user taps row 2, mList[2] is posted and the
     * screen closes; in any other mode, row 2 opens the editor.
     */
    override fun onItemClick(position: Int) {
        if (mType == Constant.BESPEAK_SELECT_LOCATION) {
            //预约点击后通知预约界面将地址带回
            RxBus.getInstance().post(MessageEvent(Constant.BESPEAK_SELECT_LOCATION, mList[position]))
            onBackPressed()
        } else {
            //管理地址中修改地址
            toModify(position)
        }


    }

    private fun toModify(position: Int) {
        val bundle = Bundle()
        // The position travels as a String under "position", and the address as a Parcelable under
        // "address".
        bundle.putString("position", position.toString())
        bundle.putParcelable("address", mList[position])
        startActivity(EditAddressActivity::class.java, bundle)
    }

    override fun defaultAddress(position: Int) {
        val userAddressId = mList[position].userAddressId
        // Only the address id is sent; the new default shows after setDefaultSuccess reloads the
        // list.
        mHelper!!.setDefault(DefaultAddressRequest(userAddressId!!))
    }

    override fun modifyAddress(position: Int) {
        toModify(position)
    }

    override fun deleteAddress(position: Int) {
        // Deletion waits for the user to confirm the dialog, and cancelling does nothing.
        // mList[position] is read when OK is pressed, not when the dialog opens.
        mHelper!!.dialogHint(object : Presenter.OnDialogListener{
            override fun onOk() {
                // The position is passed along and comes back in deleteAddressSuccess.
                mHelper!!.deleteAddress(DeleteAddressRequest(mList[position].userAddressId),position)
            }

            override fun onCancle() {

            }


        },"您确定删除当前地址？",this)
    }

    /**
     * showLoadingView covers the list while the fresh list loads.
     */
    override fun addAddressSuccess() {
        mEmptyView!!.showLoadingView()
        initData()
    }

    override fun modifyAddressSuccess() {
        mEmptyView!!.showLoadingView()
        initData()
    }

    override fun setDefaultSuccess() {
        mEmptyView!!.showLoadingView()
        initData()
    }

    /**
     * The returned position is not used to remove a row; the whole list is fetched again.
     */
    override fun deleteAddressSuccess(position: Int) {
        mEmptyView!!.showLoadingView()
        initData()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper made in initView.
        mHelper!!.onDestory()
    }
}
