/*
 * Delivers the home screen's data: the main bean, the news list, the unread count and the customer
 * service phone. Only the home data and the news list have error callbacks, and no method has a
 * default body.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.CustomerServicePhoneBean
import com.garsanex.zeus.common.network.model.HomeBean
import com.garsanex.zeus.common.network.model.NoReadCountBean

import java.util.ArrayList

interface HomeView : MvpView {
    fun getHomeDataSuccess(bean: HomeBean)
    fun getHomeDataError(msg: String)
    fun getNewsListError(msg: String)
    fun getNewsListSuccess(list: ArrayList<HomeBean.NewsListBean>)
    fun getNoReadCountSuccess(bean: NoReadCountBean)
    fun getPhoneSuccess(bean: CustomerServicePhoneBean)
}
