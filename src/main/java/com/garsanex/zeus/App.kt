/*
 * Boots the app process: it stores itself in the companion, opens the preferences file and
 * restores login state, then sets up the image pipeline, debug switches, crash reporting, push,
 * analytics, IM and dialogs, and finally watches activity lifecycles. The companion holds
 * process-wide state that other code reads directly. `resetLogin` copies saved credentials into
 * `ServerApi` fields, and `clearLogin` wipes both the preferences file and those fields and
 * deletes the push alias. Order in `onCreate` matters because later steps read what earlier ones
 * set.
 */
package com.garsanex.zeus

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.support.multidex.MultiDex
import android.text.TextUtils
import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.garsanex.saturn.presenter.JPushSetAliasHelper
import com.garsanex.utils.LogUtils
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.common.utils.SystemUtil
import com.garsanex.zeus.common.utils.jpush.TagAliasOperatorHelper
import com.garsanex.zeus.common.utils.rongim.IMHelper
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.util.ByteConstants
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.hss01248.dialog.MyActyManager
import com.hss01248.dialog.StyledDialog
import com.mob.MobApplication
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.testin.agent.Bugout
import com.testin.agent.BugoutConfig
import com.umeng.analytics.MobclickAgent

class App : MobApplication() {

    companion object {
        private var application: App? = null
        var isLogin = false
        var sp: SharedPreferences? = null
        /**
         * Uses `!!`, so reading this before `onCreate` assigns `application` throws
         * NullPointerException.
         */
        val context: Context
            get() = application!!.applicationContext
        var refWatcher: RefWatcher? = null
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in `attachBaseContext`, before `onCreate`, so extra dex files are loaded before any
        // startup code touches classes that may live in them.
        MultiDex.install(this)

    }

    override fun onCreate() {
        super.onCreate()
        // Must come before `initBugOut`, which reads `App.context`.
        application = this
        sp = getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE)
        // Runs before `initBugOut` so that `ServerApi.USER_ID` already holds the saved user id
        // when the crash config reads it.
        resetLogin()
        initFresco(this)
        initAllDebug()
        initBugOut(false)
        initJPush()
        initUmeng()
        initBaseData()
        IMHelper.initRongIm(this)
        StyledDialog.init(applicationContext)
        registCallback()

    }

    private fun initBaseData() {
        ServerApi.MOBILE_MODEL = SystemUtil.getSystemModel()
        ServerApi.MOBILE_SYSTEM = SystemUtil.getSystemVersion()
        ServerApi.APP_VERSION = SystemUtil.getAppVersionName(this)
    }


    /**
     * 初始化极光api
     */
    fun initJPush() {
        JPushInterface.init(this)
        //基础通知样式定制
        val builder = BasicPushNotificationBuilder(applicationContext)
        //定制状态栏小图标
        builder.statusBarDrawable = R.mipmap.logo
        // The flags are OR-ed bit masks: the notification is cancelled on tap and may show lights.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL or Notification.FLAG_SHOW_LIGHTS
        builder.notificationDefaults = Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS
        // Registers this builder under id 2, so only notifications that ask for builder 2 use this
        // style.
        JPushInterface.setPushNotificationBuilder(2, builder)
    }

    private fun initAllDebug() {
        LogUtils.mDebuggable = 0
        JPushInterface.setDebugMode(false)

        MobclickAgent.setDebugMode(false)

        // Outside the analyzer process the watcher is `DISABLED`; inside it `refWatcher` stays
        // null.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            refWatcher = RefWatcher.DISABLED
        }

    }


    fun getSharedPreferences(): SharedPreferences {
        // The no-argument overload returns the cached `sp` and throws if called before `onCreate`
        // sets it.
        return sp!!
    }

    private fun initFresco(applicationContext: Context) {
        val configBuilder = ImagePipelineConfig.newBuilder(applicationContext)
        // The bitmap cache and its eviction queue are each capped at a third of the max heap, with
        // no entry-count limits; for example, a 192 MB heap gives 64 MB.
        val bitmapCacheParams = MemoryCacheParams(Runtime.getRuntime().maxMemory().toInt() / 3,
                Integer.MAX_VALUE, Runtime.getRuntime().maxMemory().toInt() / 3, Integer.MAX_VALUE, Integer.MAX_VALUE)
        val diskCacheConfig = DiskCacheConfig.newBuilder(applicationContext)
                .setBaseDirectoryPath(applicationContext.externalCacheDir)
                .setBaseDirectoryName("imagecache")
                .setMaxCacheSize((300 * ByteConstants.MB).toLong())
                .build()
        configBuilder
                .setBitmapMemoryCacheParamsSupplier { bitmapCacheParams }
                .setMainDiskCacheConfig(diskCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
        Fresco.initialize(this, configBuilder.build())
    }


    /**
     * 捕获手机异常信息
     */
    fun initBugOut(flag: Boolean) {
        // `flag` only switches `withQAMaster`; `onCreate` passes false. The user info is the id
        // set by `resetLogin`, or `ServerApi`'s current value when logged out.
        val config = BugoutConfig.Builder(App.context)
                .withUserInfo(ServerApi.USER_ID)
                .withDebugModel(true)
                .withErrorActivity(true)
                .withCollectNDKCrash(true)
                .withOpenCrash(true)
                .withOpenEx(true)
                .withReportOnlyWifi(true)
                .withReportOnBack(true)
                .withQAMaster(flag)
                .withCloseOption(false)
                .build()
        Bugout.init(config)
    }


    /**
     * 友盟初始化
     */
    fun initUmeng() {
        MobclickAgent.openActivityDurationTrack(false)
        // 30 × 1000 = 30000 ms: a return within 30 seconds continues the same session.
        MobclickAgent.setSessionContinueMillis((30 * 1000).toLong())
        MobclickAgent.enableEncrypt(true)

    }

    fun resetLogin() {
        // A missing key yields the default "", which counts as logged out and leaves `ServerApi`
        // untouched.
        val userId = SharedPreferencesUtils.get(this, Constant.USER_ID, "").toString()
        if (TextUtils.isEmpty(userId)) {
            isLogin = false
        } else {
            ServerApi.USER_ID = userId
            // Each field falls back to "" when its key is absent, so a partial save still marks
            // the user as logged in.
            ServerApi.TOKEN = SharedPreferencesUtils.get(this, Constant.TOKEN, "").toString()
            ServerApi.USER_NAME = SharedPreferencesUtils.get(this, Constant.USER_NAME, "").toString()
            ServerApi.RONGYUN_TOKEN = SharedPreferencesUtils.get(this, Constant.RONGYUN_TOKEN, "").toString()
            ServerApi.AVATAR_URL = SharedPreferencesUtils.get(this, Constant.AVATAR, "").toString()
            isLogin = true
        }

    }

    fun clearLogin() {
        // Clears the whole `Constant.FILE_NAME` file, which is the same file `sp` reads. `commit`
        // writes synchronously, so a following `resetLogin` sees it empty.
        getSharedPreferences(Constant.FILE_NAME,
                Context.MODE_PRIVATE).edit().clear().commit()
        ServerApi.USER_ID = ""
        ServerApi.TOKEN = ""
        ServerApi.USER_NAME = ""
        ServerApi.RONGYUN_TOKEN = ""
        ServerApi.AVATAR_URL = ""
        // ACTION_DELETE with an empty alias passes the helper's guard, which blocks only ACTION_SET.
        JPushSetAliasHelper.onTagAliasAction("", TagAliasOperatorHelper.ACTION_DELETE)
        LogUtils.e("setAlias--------\u300balias\uff1anull")
        MobclickAgent.onProfileSignOff()
        isLogin = false
    }

    /**
     * 注册activity状态监听
     */
    private fun registCallback() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                // Each resume records the foreground activity in the dialog library's manager, so
                // it always holds the latest resumed one.
                MyActyManager.getInstance().setCurrentActivity(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }


}
