/*
 * One optional callback that receives the result of an update check.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.UpdateBean

interface MainView : MvpView {
    fun getUpdateSuccess(bean: UpdateBean){}
}
