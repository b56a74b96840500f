/*
 * Wraps the RongIM SDK for the app through static functions on a companion object, with no
 * per-instance state. Startup calls initRongIm to swap the input bar's extension module, then
 * connectRongIM with a token. On success, the user's IM id is stored in mRongId, a user info
 * provider is installed that looks users up through a blocking HTTP request in getUserInfo, and a
 * connection listener is set. That listener, like connect success, reports to the rest of the app
 * through RxBus events. The remaining functions forward to RongIM: logout, cache refresh, private
 * chat, portrait clicks and global quiet hours, with the quiet-hours state kept in
 * SharedPreferences.
 */
package com.garsanex.zeus.common.utils.rongim

import android.content.Context
import android.net.Uri
import android.view.View

import com.garsanex.jupiter.common.network.model.GroupOrUserInfoBean
import com.garsanex.jupiter.common.utils.rongim.SampleExtensionModule
import com.garsanex.utils.LogUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.OkHttpClientHelper
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.request.IMUserRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SharedPreferencesUtils

import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imkit.RongIMClientWrapper
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

import okhttp3.RequestBody

import rx.Observable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Extends Presenter only to fit the app's base type. Its lifecycle hooks do nothing, and every IM
 * operation is reached through the companion object without an instance.
 */
class IMHelper : Presenter() {

    override fun onCreate() {

    }

    override fun onDestory() {

    }


    interface IMRequestListener {
        fun getGroupOrUser(bean: GroupOrUserInfoBean)
    }


    companion object {

        /**
         * Empty until connectRongIM succeeds, then holds the IM user id the SDK returned. It is
         * not cleared by diconnect or logOut, so after either it still holds the last connected
         * id.
         */
        var mRongId: String = ""

        /**
         * if you do not want the difference of the display of the message, do not call this method.
         * if you don't want to use the default display form , you can use this method to replace the default extension module
         * with the action data module; the basic function of the two modules is the same,
         * but the display forms are not the same.
         */
        fun initRongIm(context: Context) {
            RongIM.init(context)
            //关闭输入栏发送语音、图片等功能
            val list = RongExtensionManager.getInstance().extensionModules
            // If the SDK reports no module list, the default input bar modules stay as they are.
            if (null == list) {
                return
            }

            // Only the first DefaultExtensionModule found is replaced. If the list has none,
            // SampleExtensionModule is never registered, so the swap depends on the default module
            // being present.
            var moduleToBeRemoved: IExtensionModule? = null
            for (module in list) {
                if (module is DefaultExtensionModule) {
                    moduleToBeRemoved = module
                    break
                }
            }
            if (moduleToBeRemoved != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(moduleToBeRemoved)
                RongExtensionManager.getInstance().registerExtensionModule(SampleExtensionModule())
            }
            //关闭输入栏发送语音、图片等功能
        }

        fun connectRongIM(token: String) {
            try {
                // Connects only when the current process name equals the package name, which is
                // the app's main process. Any other process that runs this code skips the connect
                // silently.
                if (App.context.applicationInfo.packageName == io.rong.imkit.utils.SystemUtils.getCurProcessName(App.context.applicationContext)) {
                    RongIM.connect(token, object : RongIMClient.ConnectCallback() {

                        override fun onTokenIncorrect() {
                            LogUtils.d("-----connectRongIM-----------onTokenIncorrect---:")
                        }

                        // The steps run in this order so that subscribers to
                        // RONGIM_CONNECT_SUCCESS already find mRongId set and the provider and
                        // status listener installed.
                        override fun onSuccess(userid: String) {
                            mRongId = userid
                            // 重写UserInfoProvider
                            RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
                                override fun getUserInfo(userId: String): UserInfo? {
                                    // The SDK calls this for user ids it cannot resolve.
                                    // findUserById blocks on the network for up to the HTTP read
                                    // timeout. The true argument asks the SDK to cache what is
                                    // returned.
                                    return findUserById(userId)
                                }
                            }, true)
                            initRongImListener()
                            LogUtils.d("-----connectRongIM-----------onSuccess---:$userid")
                            RxBus.getInstance().post(MessageEvent(Constant.RONGIM_CONNECT_SUCCESS, true))

                        }

                        // Connect failures, like a rejected token above, are only logged: no retry
                        // and no RxBus event, so callers waiting for RONGIM_CONNECT_SUCCESS get
                        // nothing.
                        override fun onError(errorCode: RongIMClient.ErrorCode) {
                            LogUtils.d("-----connectRongIM-----------onError---:$errorCode")

                        }
                    })
                }

            } catch (e: Exception) {
                // Any exception thrown while checking the process or starting the connect is
                // printed and swallowed, so the caller cannot tell the connect was never
                // attempted.
                e.printStackTrace()
            }
        }

        //增加融云监听
        internal fun initRongImListener() {
            // Without an initialized RongIM client there is nothing to listen to, so no listener
            // is set.
            if (RongIM.getInstance() == null || RongIM.getInstance().rongIMClient == null)
                return
            RongIMClientWrapper.setConnectionStatusListener(object : RongIMClient.ConnectionStatusListener {
                override fun onChanged(connectionStatus: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
                    LogUtils.d("connect---------onChanged: -----连接成功----$connectionStatus" + "**value**" + connectionStatus.value)
                    if (connectionStatus != null) {
                        when (connectionStatus) {
                            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> LogUtils.d("connect---------onChanged: -----连接成功----")
                            RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED -> LogUtils.d("connect---------onChanged: -----断开连接----")
                            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING -> LogUtils.d("connect---------onChanged: -----连接中----")
                            RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> LogUtils.d("connect---------onChanged: -----网络不可用----")
                            // Of the handled statuses, only being kicked off by another login
                            // reaches the app, as an IM_CONNECTION_OUT event carrying "0". The
                            // others are only logged.
                            RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                                LogUtils.d("connect---------onChanged: -----掉线----${Thread.currentThread().name}")
                                RxBus.getInstance().post(MessageEvent(Constant.IM_CONNECTION_OUT, "0"))
                            }
                        }
                    }
                }
            })
        }

        /**
         * Builds a Group from the same lookup as users, using the nickname as name and the avatar
         * URL as portrait. The SDK group cache is refreshed only when the lookup returned a bean.
         */
        private fun findGroupById(groupId: String): Group? {
            val userInfo = getUserInfo(groupId, 1)
            var info: Group? = null
            if (userInfo != null) {
                info = Group(groupId, userInfo.nickName, Uri.parse(userInfo.avatarUrl))
            }
            if (info != null) {
                RongIM.getInstance().refreshGroupInfoCache(info)
            }
            return info
        }

        /**
         * Turns a looked-up bean into a UserInfo keyed by the given id, for example nickName and
         * avatarUrl, with the avatar parsed as a Uri. A failed lookup leaves info null.
         */
        fun findUserById(rongyunId: String): UserInfo? {
            val userInfo = getUserInfo(rongyunId, 2)
            var info: UserInfo? = null
            if (userInfo != null) {
                info = UserInfo(rongyunId, userInfo.nickName, Uri.parse(userInfo.avatarUrl))
            }
            // The SDK's user cache is refreshed with whatever was built, including a null result
            // when the lookup failed.
            RongIM.getInstance().refreshUserInfoCache(info)
            return info
        }

        /**
         * Blocks the calling thread until the request answers, at most the shared client's read
         * timeout, and returns what it delivered. An error, or no answer in that time, leaves the
         * result null. The type argument does not affect the request.
         */
        fun getUserInfo(rongyunId: String, type: Int): GroupOrUserInfoBean? {
            var bean: GroupOrUserInfoBean? = null
            val answered = CountDownLatch(1)
            val request = IMUserRequset(rongyunId)
            // Whichever callback fires decides the result: only onSuccess stores a bean. The latch
            // is counted down in the two-argument onError and in onMeassage, and the wait below
            // ends there or at the timeout.
            HttpUtils.getRequest(ServerApi.Api.RONGYUN_MESSAGE, request, object : HttpUtils.OnResultListener<GroupOrUserInfoBean> {
                override fun onError(error: Throwable, msg: String, errorCode: Int) {
                    super.onError(error, msg, errorCode)
                }

                override fun onSuccess(t: GroupOrUserInfoBean) {

                    bean = t
                    LogUtils.d("-----getIMUserInfo-----------onSuccess---:$bean")

                }

                override fun onError(error: Throwable, msg: String) {
                    answered.countDown()
                }

                // A server-side error code and message are logged and release the waiting thread
                // with bean still null, unless onSuccess already set it.
                override fun onMeassage(errorCode: Int, msg: String) {
                    LogUtils.d("====errorCode==$errorCode==msg===========$msg")
                    answered.countDown()
                }

                // Supplies the request as a GET of the URL that HttpUtils builds; the request body
                // is not used.
                override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<GroupOrUserInfoBean>> {
                    return RetrofitHelper.getService(RequestService::class.java).getIMUser(url)
                }

            })

            // 等待异步请求返回结果
            answered.await(OkHttpClientHelper.instance.okHttpClient.readTimeoutMillis().toLong(), TimeUnit.MILLISECONDS)
            // Null when no onSuccess arrived before the latch was released or the read timeout ran
            // out.
            return bean
        }

        /**
         * Drops the connection through the SDK; the app-side state, mRongId and the listeners
         * installed on connect, is left as it is.
         */
        fun diconnect() {
            RongIM.getInstance().disconnect()

        }

        /**
         * 设置会话界面操作的监听器
         */
        fun setOnUserPortraitClick() {
            // Replaces the SDK's conversation behavior listener. Every callback except a portrait
            // click in a group returns false at once, leaving the SDK's default handling in place.
            RongIM.setConversationBehaviorListener(object : RongIM.ConversationBehaviorListener {
                /**
                 * 当点击消息时执行。
                 *
                 * @param context          上下文。
                 * @param message          被点击的消息的实体信息。
                 * @return 如果用户自己处理了点击后的逻辑处理，则返回 true; 否则返回 false, 由融云 SDK 处理逻辑。
                 */
                override fun onMessageClick(context: Context?, view: View?, message: Message?): Boolean {
                    return false
                }

                /**
                 * 当点击消息中的链接时执行。
                 *
                 * @param context          上下文。
                 * @param link             被点击的链接。
                 * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, 由融云 SDK 处理逻辑。
                 */
                override fun onMessageLinkClick(context: Context?, link: String?): Boolean {
                    return false
                }


                override fun onUserPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, userInfo: UserInfo?): Boolean {

                    // Portrait clicks in private or other conversation types are not acted on
                    // here; a group click with no UserInfo throws a NullPointerException.
                    if (conversationType == Conversation.ConversationType.GROUP) {
                        if (userInfo == null) {
                            throw NullPointerException()
                        }
                        // The own IM id is taken to be "U" followed by ServerApi.USER_ID, so
                        // clicking one's own portrait only shows a toast. Any other portrait
                        // finishes the current screen, which must be a BaseActivity or the cast
                        // throws, then opens a private chat titled with that user's name.
                        if (userInfo.userId == "U${ServerApi.USER_ID}") {
                            ToastUtils.showToast(context, "不能和自己聊天哦")
                        } else {
                            (context as BaseActivity).finish()
                            RongIM.getInstance().startPrivateChat(context, userInfo.userId, userInfo.name)
                        }

                    }
                    // Returns false even after handling the click, so the SDK still applies its
                    // own portrait click behavior.
                    return false
                }


                override fun onMessageLongClick(context: Context?, view: View?, message: Message?): Boolean {
                    return false
                }

                override fun onUserPortraitLongClick(context: Context?, conversationType: Conversation.ConversationType?, userInfo: UserInfo?): Boolean {
                    return false
                }
            })
        }


        fun logOut() {
            RongIM.getInstance().logout()
        }


        fun refreshUserInfo(userInfo: UserInfo) {
            RongIM.getInstance().refreshUserInfoCache(userInfo)
        }

        fun refreshGroupInfo(group: Group) {
            RongIM.getInstance().refreshGroupInfoCache(group)
        }

        fun startPrivateChat(context: Context, targetUserId: String, title: String) {
            RongIM.getInstance().startPrivateChat(context, targetUserId, title)
        }

        fun removeNotificationQuietHours(context: Context) {
            RongIM.getInstance().removeNotificationQuietHours(object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    // The stored flag is true after quiet hours are removed, and false after they
                    // are set below. It is written only when the SDK reports success, so a failure
                    // leaves the stored value unchanged.
                    SharedPreferencesUtils.put(context, "isOpenDisturb", true)
                    LogUtils.d("------取消 ---消息全局免打扰------成功")
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    LogUtils.d("------取消 ---消息全局免打扰------失败")
                }
            })
        }

        fun setNotificationQuietHours(context: Context) {
            // Quiet hours start at midnight and span 1439 minutes, which is 24 × 60 − 1, so
            // notifications are muted up to 23:59 every day.
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    SharedPreferencesUtils.put(context, "isOpenDisturb", false)
                    LogUtils.d("------开启 ---消息全局免打扰------成功")
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    LogUtils.d("------开启 ---消息全局免打扰------失败")
                }
            })
        }
    }
}
