/*
 * Carries FAQ list and coupon list results, each with an error path. The empty default bodies let
 * a screen handle only one of the two lists.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.model.FAQBean

import java.util.ArrayList

interface FAQCommonView : MvpView {
    fun getFAQDataSuccess(t: ArrayList<FAQBean>){}
    fun getFAQDataError(msg: String){}
    fun getCouponDataSuccess(list: ArrayList<CouponBean>){}
    fun getCouponDataError(msg: String){}
}
