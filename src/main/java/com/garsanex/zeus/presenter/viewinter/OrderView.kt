/*
 * View callbacks for order lists, order details and picture upload, plus hooks to take or select a
 * picture and refresh the list; every method defaults to an empty body.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.MyOrdersBean
import com.garsanex.zeus.common.network.model.OrderDetailsBean
import com.garsanex.zeus.common.network.model.UploadPicBean

interface OrderView: MvpView {

    fun getOrderListSuccess(t: ArrayList<MyOrdersBean>) {}

    fun getOrderListError(msg: String) {}

    fun upLoadPicSuccess(bean: UploadPicBean) {}

    fun getOrderDetailsSuccess(t: OrderDetailsBean) {}

    fun getOrderDetailsError(msg: String) {}

    fun takePic(){}

    fun selectPic(){}

    fun refeshOrderList(){}

}
