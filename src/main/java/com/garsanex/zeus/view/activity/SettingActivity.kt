/*
 * Runs the settings screen: it shows the app version and cache size, and it handles clearing the
 * cache, opening the about and agreement pages, checking for updates and logging out. initView
 * creates the SettingHelper and makes this activity the click listener, so onClick routes every
 * tap by view id. An update check runs through mHelper and comes back in getUpdateSuccess, which
 * saves the download URL in mDownloadUrl and shows an UpdataDialog. Confirming that dialog calls
 * checkPermissionFile, which downloads at once or asks for storage access. If access is granted,
 * onPermissionsGranted starts the same download from the saved mDownloadUrl.
 */
package com.garsanex.zeus.view.activity

import android.Manifest
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.view.View

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.UpdateBean
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.DataCleanUtils
import com.garsanex.zeus.common.utils.DialogUtils
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.common.utils.SystemUtil
import com.garsanex.zeus.presenter.SettingHelper
import com.garsanex.zeus.presenter.viewinter.SettingView
import com.garsanex.zeus.view.ui.dialog.UpdataDialog

import kotlinx.android.synthetic.main.activity_setting.*

import pub.devrel.easypermissions.EasyPermissions

class SettingActivity : BaseActivity(), SettingView {

    /**
     * Created in initView; the `!!` uses below assume initView has already run.
     */
    private var mHelper: SettingHelper? = null
    /**
     * Empty until getUpdateSuccess sets it from the server response; checkPermissionFile and
     * onPermissionsGranted both read it, so a download after a permission prompt uses the URL from
     * the latest update response.
     */
    private var mDownloadUrl: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {

        setStatusBarBgFull()

        tv_head_title.text = "设置"
        sdv_head_right.visibility = View.GONE
        // This activity implements SettingView and is passed for both constructor arguments.
        mHelper = SettingHelper(this, this)


        // All six views share one listener, so every new clickable view also needs a branch in
        // onClick.
        sdv_head_back.setOnClickListener(this)
        rl_setting_version.setOnClickListener(this)
        tv_about_us.setOnClickListener(this)
        rl_clear_cache.setOnClickListener(this)
        tv_user_agreement.setOnClickListener(this)
        btn_exit.setOnClickListener(this)
    }

    override fun initData() {

        tv_setting_version.setTextColor(resources.getColor(R.color.color_text_unimportant))
        // A version name of 1.2.0, for example, is shown as "v1.2.0".
        tv_setting_version.text = "v" + SystemUtil.getAppVersionName(this)

        // If reading the cache size throws, the error is only logged and tv_cache keeps its layout
        // text.
        try {
            val totalCacheSize = DataCleanUtils.getTotalCacheSize(App.context)
            tv_cache.text = totalCacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> {
                this@SettingActivity.onBackPressed()
            }

            R.id.rl_clear_cache -> {
                // The cache is cleared at once on the main thread; only the toast and the label
                // reset wait 500 ms, and nothing is shown when clearAllCache returns false.
                val isCleared = DataCleanUtils.clearAllCache(App.context)


                // Handler() binds to the main looper here, so the delayed runnable can update
                // tv_cache safely.
                Handler().postDelayed(Runnable {
                    if (isCleared) {
                        ToastUtils.showToast(App.context, getString(R.string.mine_cache_cleaned_finish))

                        tv_cache.setText(getString(R.string.mine_cache_default))

                    }

                }, 500)
            }

            R.id.tv_about_us -> {
                val bundle = Bundle()
                // The about page uses the full string from ABOUT_US, while the agreement URL below
                // is built as HOST plus the path; WebViewActivity gets both under the "url" and
                // "title" keys.
                bundle.putString("url", ServerApi.Api.ABOUT_US.toString())
                bundle.putString("title", resources.getString(R.string.tv_about_us))
                startActivity(WebViewActivity::class.java, bundle)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            R.id.tv_user_agreement -> {
                val bundle = Bundle()
                bundle.putString("url", ServerApi.HOST + ServerApi.Api.USER_AGREEMENT)
                bundle.putString("title", resources.getString(R.string.tv_agreement))
                startActivity(WebViewActivity::class.java, bundle)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }


            R.id.rl_setting_version -> {
                // Only starts the request; the result comes back through getUpdateSuccess.
                mHelper!!.getUpdate()
            }

            R.id.btn_exit -> {
                // Only the no-argument onOk logs out; onOk(content) defers to the default, and
                // cancel does nothing.
                DialogUtils.dialogHint(object : DialogUtils.OnDialogListener {
                    override fun onOk(content: String) {
                        super.onOk(content)
                    }

                    override fun onCancle() {
                    }

                    override fun onOk() {
                        mApp!!.clearLogin()
                        mApp!!.resetLogin()

                        // LoginActivity is started before killOtherActivity is called with its
                        // class.
                        startActivity(LoginActivity::class.java)
                        ActivityManagerUtils.getInstance().killOtherActivity(LoginActivity::class.java)
                    }

                }, "您确定要退出登录吗?", this@SettingActivity)
            }
        }
    }


    /**
     * mDownloadUrl is saved even when no update is offered, and a dialog appears only when
     * isUpdate is 1. isForce is compared as the string "1", so any other value, null included,
     * gives the optional dialog. In both dialogs, cancel stores isUpdataHint false and OK stores
     * true and then goes on to checkPermissionFile.
     */
    override fun getUpdateSuccess(bean: UpdateBean) {
        mDownloadUrl = bean.downloadUrl
        if (bean.isUpdate == 1) {

            if (bean.isForce == "1") {
                //强制升级
                UpdataDialog(this@SettingActivity, bean.versionCode, "1", object : UpdataDialog.onButtonClickListener {
                    override fun onCancleClick() {
                        SharedPreferencesUtils.put(this@SettingActivity, "isUpdataHint", false)
                    }

                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onOkClick() {
                        SharedPreferencesUtils.put(this@SettingActivity, "isUpdataHint", true)
                        checkPermissionFile()
                    }

                    override fun onBack() {
                        // In the forced dialog, pressing back quits the whole app through AppExit
                        // instead of closing the dialog.
                        ActivityManagerUtils.getInstance().AppExit(this@SettingActivity)
                    }
                }).let {
                    // The forced dialog ignores taps outside it; the optional one below sets this
                    // to true, so an outside tap dismisses it.
                    it.setCanceledOnTouchOutside(false)
                    it.show()
                }
            } else {
                //提示更新
                UpdataDialog(this@SettingActivity, bean.versionCode, "0", object : UpdataDialog.onButtonClickListener {
                    override fun onCancleClick() {
                        SharedPreferencesUtils.put(this@SettingActivity, "isUpdataHint", false)
                    }

                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onOkClick() {
                        SharedPreferencesUtils.put(this@SettingActivity, "isUpdataHint", true)
                        checkPermissionFile()
                    }

                    override fun onBack() {
                        // Back in the optional dialog also quits the app, as in the forced one.
                        ActivityManagerUtils.getInstance().AppExit(this@SettingActivity)
                    }
                }).let {
                    it.setCanceledOnTouchOutside(true)
                    it.show()
                }
            }
        }

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionFile() {
        val perms = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // hasPermissions is true only when both storage permissions are already granted.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            mHelper!!.download(this, mDownloadUrl)
        } else {
            // REQUEST_PERMISSION1 must match the branches in onPermissionsGranted and
            // onPermissionsDenied.
            EasyPermissions.requestPermissions(this, getString(R.string.need_store), Constant.REQUEST_PERMISSION1, *perms)
        }
    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        when (requestCode) {
            Constant.REQUEST_PERMISSION1 -> {
                // The download resumes here once the storage request is granted, using the URL
                // stored earlier.
                mHelper!!.download(this, mDownloadUrl)
            }
            else -> {

            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        when (requestCode) {
            Constant.REQUEST_PERMISSION1 -> {
                // On denial, deniedDialog shows the same rationale text; no download starts, but
                // mDownloadUrl is kept for a later try.
                val string = getString(R.string.need_store)
                deniedDialog(perms, string)
            }
            else -> {

            }
        }
    }

}
