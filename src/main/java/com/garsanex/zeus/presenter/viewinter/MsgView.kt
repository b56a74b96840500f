/*
 * View callbacks for loading the message list and deleting messages, each with an empty default
 * body.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.saturn.common.network.model.MsgSingleBean
import com.garsanex.zeus.base.MvpView

interface MsgView:MvpView {
    fun getMsgListSuccess(list: ArrayList<MsgSingleBean>){}

    fun getMsgListError(msg: String){}

    fun onDelecteSuccess(){}

    fun onDelecteError(msg: String){}
}
