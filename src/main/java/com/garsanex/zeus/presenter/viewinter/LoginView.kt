/*
 * Reports the login outcome as a result, a thrown error or a server code with a message, plus the
 * ticks and end of a countdown in milliseconds. All five methods are abstract.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.LoginResultBean

interface LoginView:MvpView {
    fun onLoginSuccess(loginResultBean: LoginResultBean)
    fun onLoginError(error: Throwable, msg: String)
    fun onLoginMeassage(errorCode: Int, msg: String)
    fun onTimeTick(millisUntilFinished: Long)
    fun onTimeFinish()
}
