/*
 * A single view callback, empty by default, that delivers update information.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.UpdateBean

interface SettingView:MvpView {

    fun getUpdateSuccess(bean: UpdateBean){}
}
