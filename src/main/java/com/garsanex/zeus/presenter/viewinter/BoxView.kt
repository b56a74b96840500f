/*
 * Reports the user's box list and a single box's details, each with an error path that carries a
 * message. All four methods default to doing nothing.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.BoxDetailsBean
import com.garsanex.zeus.common.network.model.MyBoxBean

import java.util.ArrayList

interface BoxView : MvpView {
    fun getMyBoxListSuccess(list: ArrayList<MyBoxBean>){}
    fun getMyBoxListError(msg: String){}
    fun getBoxDetailsSuccess(t: BoxDetailsBean){}
    fun getBoxDetailsError(msg: String){}
}
