/*
 * Callbacks through which a presenter reports the booking screen's results: default and detail
 * data, unsubscribing, the chosen address, time, day and coupon, and counts of books, toys and
 * clothes. It also covers welfare, box and discount data, photo upload and payment. Every method
 * has an empty default body, so each view overrides only the events it handles.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.BespeakDetailsBean
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.garsanex.zeus.common.network.model.BoxDiscountBean
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.model.DefaultBespeakBean
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.model.UnsubcribeBean
import com.garsanex.zeus.common.network.model.UploadPicBean
import com.garsanex.zeus.common.network.model.WelfareBean

interface BespeakView : MvpView {
    fun getDefaultBespeakSuccess(bean: DefaultBespeakBean){}
    fun getBespeakDetailsSuccess(bean: BespeakDetailsBean){}
    fun getBespeakDetailsError(msg: String){}
    fun getUnsubcribeSuccess(bean: UnsubcribeBean){}
    fun selectLocationSuccess(bean: DeliveryAddressBean){}
    fun selectTimeSuccess(time: String){}
    fun selectBookSuccess(count:Int, item: String){}
    fun selectToySuccess(count:Int, item: String){}
    fun selectClothSuccess(count:Int, item: String){}
    fun getWelfareSuccess(t: WelfareBean){}
    fun getWelfareError(msg: String){}
    fun getBoxListSuccess(list: BoxAndLockBean){}
    fun getBoxListError(msg: String){}
    fun getBoxDiscountSuccess(bean: BoxDiscountBean){}
    fun upLoadPicSuccess(bean: UploadPicBean){}
    fun selectPhoto(){}
    fun takePhoto(){}
    fun paySuccess(){}
    fun getUnsubcribeError(msg: String){}
    fun selectDaySuccess(month:Int){}
    fun selectCouponSuccess(bean:CouponBean){}
}
