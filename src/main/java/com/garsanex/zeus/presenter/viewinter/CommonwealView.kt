/*
 * Reports a loaded list or an error message. Both methods are abstract, so implementers must
 * supply them.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.CommonwealBean

import java.util.ArrayList

interface CommonwealView : MvpView {
    fun getCommonwealSuccess(list: ArrayList<CommonwealBean>)
    fun getCommonwealError(msg: String)
}
