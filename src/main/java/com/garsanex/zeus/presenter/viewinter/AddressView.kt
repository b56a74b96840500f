/*
 * Callbacks through which a presenter reports address loading, deletion by list position, default
 * setting, location picking and saving. Every method has an empty default, so a view overrides
 * only what it uses.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.DeliveryAddressBean

import java.util.ArrayList

interface AddressView: MvpView {
    fun getAddressListDataSuccess(list: ArrayList<DeliveryAddressBean>){}
    fun getAddressListDataError(msg: String){}
    fun deleteAddressSuccess(position:Int){}
    fun setDefaultSuccess(){}
    fun selectLocationSuccess(location:String){}
    fun addAddressSuccess(){}
    fun modifyAddressSuccess(){}
    fun commitAddressSuccess(){}

}
