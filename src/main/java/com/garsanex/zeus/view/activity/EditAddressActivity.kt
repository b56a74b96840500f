/*
 * Edits a delivery address (contact name, phone, district and street address) and submits it
 * through AddressHelper.modifyAddress. With no intent extras the screen adds a new address; with
 * any extras it prefills from the parcelable "address" bean and updates that record. A text
 * watcher on each field keeps a trimmed copy in the m* fields and recolours the save button, and
 * the save click checks those copies before building a NewAddressRequest. When the helper reports
 * success, an RxBus event matching the mode is posted and the screen closes.
 */
package com.garsanex.zeus.view.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.request.NewAddressRequest
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.presenter.AddressHelper
import com.garsanex.zeus.presenter.viewinter.AddressView
import kotlinx.android.synthetic.main.activity_edit_address.*

class EditAddressActivity : BaseActivity(),AddressView{

    // Created in initData and released in onDestroy, so both the click handler and onDestroy rely
    // on initData having run before them.
    private var mHelper :AddressHelper ?= null
    private var mModifyAddress : DeliveryAddressBean ?= null

    // Trimmed copies of the four inputs, written by the watchers and by initData. Validation and
    // the request read these copies rather than the views.
    private var mName       = ""
    private var mPhone      = ""
    private var mDistrict   = ""
    private var mAddress    = ""
    private var mModifyPosition : String ?= ""
    // Decides whether the request reuses the bean's default flag and id, and which RxBus event is
    // posted on success.
    private var mType = Constant.ADDRESS_ADD

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_address
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "我的地址"
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener({
            onBackPressed()
        })
        tv_address_complete.setOnClickListener(this)
        ll_address_select.setOnClickListener(this)

        initListener(et_address_name,1)
        initListener(et_address_mobile,2)
        initListener(tv_address_district,3)
        initListener(et_address_address,4)


    }

    // The type code chooses the field to update: 1 name, 2 phone, 3 district, 4 address. Any other
    // code only recolours the button. For example, typing " 13800000000 " into the mobile field
    // stores "13800000000" in mPhone.
    private fun initListener(tv: TextView, type: Int) {
        tv.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
                val str = s.toString().trim()
                when(type){
                    1->{
                        mName = str
                    }
                    2->{
                        mPhone = str
                    }
                    3->{
                        mDistrict = str
                    }
                    4->{
                        mAddress = str
                    }
                }
                changeBtColor()
            }
        })
    }

    // The filled style needs all four values non-empty and a phone of exactly 11 characters, so a
    // 10-character phone keeps the grey style. Only the background changes; taps still reach
    // onClick either way.
    private fun changeBtColor() {
        if    (!TextUtils.isEmpty(mName)
                && !TextUtils.isEmpty(mPhone)
                && mPhone.length == 11
                && !TextUtils.isEmpty(mDistrict)
                && !TextUtils.isEmpty(mAddress))
            tv_address_complete.setBackgroundResource(R.drawable.selector_bt_r)
        else
            tv_address_complete.setBackgroundResource(R.drawable.shape_grey_bt)
    }


    override fun initData() {
        mHelper = AddressHelper(this, this)
        mHelper!!.initRxbus()
        // Any extras bundle switches to modify mode. The bean and its four fields are unwrapped
        // with !!, so a caller in this mode must pass a complete "address" parcelable.
        val extras = intent.extras
        if (extras != null) {
            //地址修改模式
            mModifyAddress = extras.getParcelable("address")
            mModifyPosition = extras.getString("position")
            mType = Constant.ADDRESS_MODIFY

            mName       = mModifyAddress!!.addressUser!!
            mPhone      = mModifyAddress!!.addressUserPhone!!
            mDistrict   = mModifyAddress!!.area!!
            mAddress    = mModifyAddress!!.address!!

            et_address_name.setText(mName)
            et_address_mobile.setText(mPhone)
            tv_address_district.text = mDistrict
            et_address_address.setText(mAddress)
            //按钮能否点击色调变化
            changeBtColor()
        } else {
            ///新增地址模式
            mType = Constant.ADDRESS_ADD
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            //所在地区
            R.id.ll_address_select -> startActivity(SelectAddressActivity::class.java)
            //保存
            R.id.tv_address_complete -> {

                if (TextUtils.isEmpty(mName)) { ToastUtils.showToast(this,"姓名不能为空"); return}
                if (TextUtils.isEmpty(mPhone)) { ToastUtils.showToast(this,"电话不能为空"); return}
                if (mPhone.length < 11) {ToastUtils.showToast(this,"请输入十一位电话号码"); return}
                if (TextUtils.isEmpty(mDistrict)) {ToastUtils.showToast(this,"地区不能为空"); return}
                if (TextUtils.isEmpty(mAddress)) {ToastUtils.showToast(this,"地址不能为空"); return}

                // A new address is sent with "0" and an empty id. In modify mode the bean's own
                // flag and id are sent instead, so the same record is targeted.
                var isDefault = "0"
                //地址修改模式
                var addressId = ""
                if (mType == Constant.ADDRESS_MODIFY){
                    isDefault    = mModifyAddress!!.isDefaultAddress!!
                    addressId    = mModifyAddress!!.userAddressId!!
                }

                val request = NewAddressRequest(
                        userId = ServerApi.USER_ID,
                        token = ServerApi.TOKEN,
                        timeStamp = System.currentTimeMillis().toString(),
                        addressUser = mName,
                        addressUserPhone = mPhone,
                        area = mDistrict,
                        address = mAddress,
                        isDefaultAddress = isDefault,
                        userAddressId = addressId
                )

                mHelper!!.modifyAddress(request)
            }
        }
    }

    override fun selectLocationSuccess(location: String) {
        mDistrict = location
        changeBtColor()
        tv_address_district.text = mDistrict
    }

    // The event type matches the mode, so listeners can tell an added address from a modified one.
    override fun commitAddressSuccess() {
        if (mType == Constant.ADDRESS_MODIFY){
            RxBus.getInstance().post(MessageEvent(Constant.ADDRESS_MODIFY, true))
        }else{
            RxBus.getInstance().post(MessageEvent(Constant.ADDRESS_ADD, true))
        }
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the helper the screen is gone; !! assumes initData created it.
        mHelper!!.onDestory()
    }
}
