/*
 * Runs two login paths for a login screen and stores the credentials that come back. Phone login
 * works in two steps: sendCode asks SMSSDK for a code and starts the countdown that onCreate set
 * up, then toLogin sends the request to the mobile-login API. WeChat login starts in wxLogin.
 * ShareSDK results and cached authorization are turned into Messages and posted through UIHandler
 * to handleMessage, and on MSG_LOGIN that calls wechatLogin. Both server calls run saveLoginData
 * before they tell the LoginView. The Activity is read through a WeakReference, and several calls
 * force-unwrap it, so they need it to still be alive.
 */
package com.garsanex.zeus.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.EditText

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.wechat.friends.Wechat
import cn.smssdk.SMSSDK

import com.garsanex.saturn.presenter.JPushSetAliasHelper
import com.garsanex.utils.LogUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.LoginResultBean
import com.garsanex.zeus.common.network.model.WechatData
import com.garsanex.zeus.common.network.request.LoginRequest
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.common.utils.TimerUtils
import com.garsanex.zeus.common.utils.jpush.TagAliasOperatorHelper
import com.garsanex.zeus.presenter.viewinter.LoginView
import com.hss01248.dialog.StyledDialog
import com.mob.tools.utils.UIHandler
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import java.lang.ref.WeakReference
import java.util.HashMap

import okhttp3.RequestBody

import rx.Observable

/**
 * Implements Handler.Callback so messages posted through UIHandler come back to handleMessage, and
 * PlatformActionListener so ShareSDK's authorization results reach onComplete, onError and
 * onCancel.
 */
class LoginHelper(private val context: Context, private val loginView: LoginView) : Presenter(), Handler.Callback, PlatformActionListener {
    override fun onCreate() {
        // The countdown must be set up here before sendCode calls startTime, and each tick and the
        // finish are passed straight to the view.
        TimerUtils.initTimeCount(60, 1, object : TimerUtils.TimerListener {
            override fun onTimeFinish() {
                loginView.onTimeFinish()
            }

            override fun onTimeTick(millisUntilFinished: Long) {
                loginView.onTimeTick(millisUntilFinished)
            }
        })
    }

    /**
     * get() returns null once the Activity has been collected, and the !! uses below would then
     * throw.
     */
    private val mContext: WeakReference<Context> = WeakReference(context)

    fun toLogin(loginRequestBean: LoginRequest) {
        // getObservable only uses the url it is given and ignores requestBody, so how the
        // LoginRequest reaches the server depends on HttpUtils.getRequest.
        HttpUtils.getRequest(ServerApi.Api.LOGIN_MOBILE,
                loginRequestBean, object : HttpUtils.OnResultListener<LoginResultBean> {
            // The three-argument error overload keeps the listener's default behaviour, and only
            // the two-argument onError reaches the view.
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<LoginResultBean>> {

                return RetrofitHelper.getService<RequestService>(RequestService::class.java).toLogin(url)
            }

            override fun onSuccess(t: LoginResultBean) {
                // The credentials are saved before onLoginSuccess runs, so the view can already
                // read the stored user id and token when it reacts.
                saveLoginData(t)
                loginView.onLoginSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {

                loginView.onLoginError(error, msg)

            }


            // Server-side status codes and messages go to the view and are also logged.
            override fun onMeassage(errorCode: Int, msg: String) {
                loginView.onLoginMeassage(errorCode, msg)
                LogUtils.d("====errorCode==" + errorCode + "==msg===========" + msg)
            }
        })
    }

    fun getFocus(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        (mContext.get()!! as BaseActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

    }

    fun sendCode(phone: String) {
        // The country code is fixed to 86, and the countdown starts at once without waiting for
        // the SMS request's result.
        SMSSDK.getVerificationCode("86", phone)
        TimerUtils.startTime()
    }

    private fun saveLoginData(t: LoginResultBean) {
        // Each field goes to SharedPreferences under its own Constant key; userId and token are
        // written as strings through toString.
        SharedPreferencesUtils.put(mContext.get()!!, Constant.USER_ID, t.userId.toString())
        SharedPreferencesUtils.put(mContext.get()!!, Constant.TOKEN, t.token.toString())
        SharedPreferencesUtils.put(mContext.get()!!, Constant.USER_NAME, t.nickName)
        SharedPreferencesUtils.put(mContext.get()!!, Constant.RONGYUN_TOKEN, t.rongyuntoken)
        SharedPreferencesUtils.put(mContext.get()!!, Constant.AVATAR, t.avatar)
        (mContext.get() as BaseActivity).mApp!!.resetLogin()
        JPushSetAliasHelper.onTagAliasAction(ServerApi.USER_ID, TagAliasOperatorHelper.ACTION_SET)
        // The analytics profile is signed in with the same user id string that was saved above.
        MobclickAgent.onProfileSignIn(t.userId.toString())
    }

    override fun onDestory() {
        // Stops the countdown that onCreate set up.
        TimerUtils.onDestroy()
    }

    fun wxLogin() {
        val api: IWXAPI = WXAPIFactory.createWXAPI(mContext.get(), Constant.WX_APP_ID)
        api.registerApp(Constant.WX_APP_ID)

        // WeChat must be installed and report an API level of at least the SDK's SDK_INT;
        // otherwise the toast in the else branch is shown.
        val sIsWXAppInstalledAndSupported: Boolean = (api.isWXAppInstalled && api.wxAppSupportAPI >= com.tencent.mm.opensdk.constants.Build.SDK_INT)

        val plat = Wechat()
        if (sIsWXAppInstalledAndSupported) {

            // If an earlier authorization is still valid and has a userId, the cached profile is
            // used and no new authorization is asked for; a null userId falls through to the
            // authorization below.
            if (plat.isAuthValid) {
                val userId = plat.db.userId
                val userName = plat.db.userName
                val avatar = plat.db.userIcon
                if (userId != null) {
                    // MSG_USERID_FOUND is queued before login posts MSG_LOGIN, so the toast is
                    // handled before the server login starts.
                    UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this)
                    login(userId, userName, avatar)
                    return
                }
            }

            // The listener must be set before showUser, or the results would not reach this class.
            plat.setPlatformActionListener(this)
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(true)
            //获取用户资料
            plat.showUser(null)

        } else {
            ToastUtils.showToast(App.context, "抱歉，您尚未安装微信")
        }
    }


    /**
     * Only wraps the profile in a WechatData and posts it as MSG_LOGIN; the network request starts
     * later in handleMessage.
     */
    private fun login(openId: String, userName: String, avatar: String) {
        val wechatData = WechatData(openId, userName, avatar)
        val msg = Message()
        msg.what = MSG_LOGIN
        msg.obj = wechatData
        UIHandler.sendMessage(msg, this@LoginHelper)
    }

    /**
     * 授权结果回调
     */
    override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
        // Only the user-info action leads to a login; results for other actions are only logged.
        if (action == Platform.ACTION_USER_INFOR) {

            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this@LoginHelper)
            val userId = platform.db.userId
            val userName = platform.db.userName
            val userIcon = platform.db.userIcon
            login(userId, userName, userIcon)
        }
        LogUtils.d("WX_LOGIN_onComplete---->" + res.toString())
        LogUtils.d("WX_LOGIN_User Name---->" + platform.db.userName)
        LogUtils.d("WX_LOGIN_User ID---->" + platform.db.userId)
    }

    /**
     * 授权错误回调
     */
    override fun onError(platform: Platform, action: Int, t: Throwable) {
        // Only a user-info failure shows a toast, but the stack trace is printed for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this@LoginHelper)
        }
        t.printStackTrace()
    }

    /**
     * 授权取消时回调
     */
    override fun onCancel(platform: Platform, action: Int) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this@LoginHelper)
        }
    }

    /**
     * 处理UI交互的handler回调
     */
    override fun handleMessage(msg: Message?): Boolean {
        // A null message throws at msg!!. The method always returns false.
        when (msg!!.what) {
            MSG_USERID_FOUND -> {
                ToastUtils.showToast(mContext.get(), R.string.userid_found)
            }
            MSG_LOGIN -> {
                // The loading dialog opened here is closed in wechatLogin's onSuccess and in its
                // two-argument onError.
                StyledDialog.buildLoading("微信登录中...")
                val wechatData = msg.obj as WechatData
                wechatLogin(wechatData)
            }
            MSG_AUTH_CANCEL -> {
                ToastUtils.showToast(mContext.get(), R.string.auth_cancel)
                LogUtils.d("-------MSG_AUTH_CANCEL--------")
            }
            MSG_AUTH_ERROR -> {
                ToastUtils.showToast(mContext.get(), R.string.auth_error)
                LogUtils.d("-------MSG_AUTH_ERROR--------")
            }
            MSG_AUTH_COMPLETE -> {
                ToastUtils.showToast(mContext.get(), R.string.auth_complete)
                LogUtils.d("-------MSG_AUTH_COMPLETE--------")
            }
        }
        return false
    }

    /**
     * These instance constants tell the UIHandler messages apart in handleMessage, and each value
     * from 1 to 5 is used by exactly one branch.
     */
    private val MSG_USERID_FOUND = 1
    private val MSG_LOGIN = 2
    private val MSG_AUTH_CANCEL = 3
    private val MSG_AUTH_ERROR = 4
    private val MSG_AUTH_COMPLETE = 5

    private fun wechatLogin(request: WechatData) {
        // Works like toLogin but uses the WeChat endpoint and closes the loading dialog;
        // getObservable still calls toLogin with the url it is given.
        HttpUtils.getRequest(ServerApi.Api.WE_CHAT_LOGIN,
                request, object : HttpUtils.OnResultListener<LoginResultBean> {
            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<LoginResultBean>> {

                return RetrofitHelper.getService<RequestService>(RequestService::class.java).toLogin(url)
            }

            override fun onSuccess(t: LoginResultBean) {
                StyledDialog.dismissLoading()
                saveLoginData(t)
                loginView.onLoginSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                StyledDialog.dismissLoading()
                loginView.onLoginError(error, msg)
            }


            // Unlike the success and error paths, this callback does not close the loading dialog.
            override fun onMeassage(errorCode: Int, msg: String) {
                loginView.onLoginMeassage(errorCode, msg)
                LogUtils.d("====errorCode==" + errorCode + "==msg===========" + msg)
            }
        })
    }
}
