/*
 * Runs a login screen that signs in with a phone number and a code sent by SMS. initView wires
 * click, focus and text listeners and registers an SMS SDK event handler, which onDestroy
 * unregisters. Each edit to either field runs changeBt, which swaps button backgrounds once the
 * number has 11 characters and the code has 4. The get-code and submit taps check those lengths
 * again and hand off to LoginHelper, which initData creates and which answers through the
 * LoginView callbacks that close the loading dialog, show errors, drive the resend countdown or
 * open MainActivity.
 */
package com.garsanex.zeus.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.LoginResultBean
import com.garsanex.zeus.common.network.request.LoginRequest
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.SystemUtil
import com.garsanex.zeus.presenter.LoginHelper
import com.garsanex.zeus.presenter.viewinter.LoginView
import com.hss01248.dialog.StyledDialog
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录界面
 */

class LoginActivity : BaseActivity(), LoginView {

    // Stays null until initData runs, and every later use force-unwraps it, so no button tap may
    // reach onClick before initData.
    private var loginHelper: LoginHelper? = null

    //短信回调接口
    private val eh = object : EventHandler() {
        // Only failures are reported here, when the SDK passes a Throwable as data; the toast goes
        // through runOnUiThread so it is shown on the UI thread whichever thread delivers the
        // event.
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            super.afterEvent(event, result, data)
            if (data is Throwable) {
                data.printStackTrace()
                runOnUiThread { ToastUtils.showToast(App.context, "验证码发送失败！") }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        setStatusBarFull(this, 0, iv_login_bg)
        // INVISIBLE rather than GONE, so the hidden back control still keeps its place in the
        // layout.
        sdv_login_back.visibility = View.INVISIBLE

        //监听手机号码输入框和验证码输入框的改变
        iniListener()
        // Pairs with the unregister call in onDestroy.
        SMSSDK.registerEventHandler(eh)//注册短信回调
    }


    // All four views use this activity as their listener, so every tap is handled by the when
    // block in onClick.
    private fun iniListener() {
        btn_login_get_code.setOnClickListener(this)
        btn_login_submit.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        iv_close_login.setOnClickListener(this)
        //监听手机号输入框焦点变化
        et_login_mobile.onFocusChangeListener = object : View.OnFocusChangeListener {
            // Gaining focus with a non-blank number shows the clear button; losing focus changes
            // nothing.
            override fun onFocusChange(v: View?, b: Boolean) {
                if (b) {
                    val inputMobile = et_login_mobile.text.toString()
                    //判断输入账号是否为空,有值显示清空输入框按钮
                    if (inputMobile.trim().length > 0)
                        iv_close_login.visibility = View.VISIBLE
                } else {
                    return
                }
            }
        }
        //监听验证码输入框焦点变化
        et_login_code.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, b: Boolean) {
                if (b) {
                    //判断清空输入框按钮显示隐藏
                    iv_close_login.visibility = View.GONE
                    val inputCode = et_login_code.text.toString()
                    if (inputCode.trim().length > 0) {

                    }
                } else {
                    return
                }
            }
        }
        //监听手机号码输入框内容的改变
        et_login_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Tests the untrimmed length, so an entry of only spaces still shows the clear button,
            // unlike the trimmed check in the focus listener.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = et_login_mobile.text.toString()
                if (text.length > 0) {
                    iv_close_login.visibility = View.VISIBLE
                } else {
                    iv_close_login.visibility = View.GONE
                }

            }

            // Both fields call changeBt after every edit, so the button states follow whichever
            // field changed last.
            override fun afterTextChanged(s: Editable) {
                //判断是否可以进入下一步
                changeBt()

            }
        })
        //监听验证码输入框内容的改变
        et_login_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                //判断是否需要可以进入到下一步
                changeBt()


            }
        })
        //协议复选框状态监听
        cb_login_checkbox.setOnCheckedChangeListener { compoundButton, b ->
        }
        // Starts the background animation 200 ms after the listeners are set up.
        Handler().postDelayed({
            val translate = AnimationUtils.loadAnimation(this, R.anim.translate_anim)
            iv_login_bg.startAnimation(translate)
        }, 200)
    }

    /**
     * 实时校验输入框的值
     */
    private fun changeBt() {
        val code = et_login_code.text.toString().trim()
        val phone = et_login_mobile.text.toString().trim()
        //检测输入的手机号是否正确
        if (!TextUtils.isEmpty(phone) && phone.length == 11) {
            //检测验证码是否正确
            if (!TextUtils.isEmpty(code) && code.length == 4) {
                // The keyboard is hidden as soon as both values pass, so typing the fourth code
                // character closes it.
                SystemUtil.hideKeyboard(this@LoginActivity, et_login_code)
                //更改登录按钮状态颜色
                btn_login_submit.setBackgroundResource(R.mipmap.button_login_login_pressed)
            } else {
                //更改登录按钮状态颜色
                btn_login_submit.setBackgroundResource(R.mipmap.button_login_login_normal)
            }
            // During the countdown onTimeTick sets the label to text such as "59s", which is 3
            // characters, so the get-code button keeps the normal background until the label
            // changes.
            if (btn_login_get_code.text.length >= 4) {
                //更改验证码按钮状态颜色
                btn_login_get_code.setBackgroundResource(R.mipmap.button_login_login_pressed)
            } else {
                //更改验证码按钮状态颜色
                btn_login_get_code.setBackgroundResource(R.mipmap.button_login_login_normal)
            }
        } else {
            //更改登录按钮状态颜色
            btn_login_submit.setBackgroundResource(R.mipmap.button_login_login_normal)
            btn_login_get_code.setBackgroundResource(R.mipmap.button_login_login_normal)
        }
    }

    override fun initData() {
        loginHelper = LoginHelper(this, this)
        loginHelper!!.onCreate()
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
        // 获取验证码
            R.id.btn_login_get_code ->

            {
                val phone = et_login_mobile.text.toString().trim()
                // Applies the same 11-character rule as changeBt, so a tap with a shorter number
                // only shows a toast.
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    ToastUtils.showToast(
                            applicationContext,
                            getString(R.string.logout_correct_mobile)
                    )
                } else {
                    // The background is reset when the code is requested; onTimeFinish calls
                    // changeBt again to work it out anew.
                    btn_login_get_code.setBackgroundResource(R.mipmap.button_login_login_normal)
                    loginHelper!!.sendCode(et_login_mobile.text.toString().trim())

                }
            }
            R.id.btn_login_submit ->

                {
                    val phone = et_login_mobile.text.toString().trim()
                    val code = et_login_code.text.toString().trim()
                    // The checks run in order (number length, code length, agreement checkbox),
                    // and the first one that fails shows its toast and returns, so only one
                    // message appears per tap.
                    if (phone.length != 11) {
                        ToastUtils.showToast(
                                App.context,
                                getString(R.string.logout_correct_mobile)
                        )
                        return
                    }
                    if (code.length != 4) {
                        ToastUtils.showToast(App.context, getString(R.string.login_code_error))
                        return
                    }
                    if (!cb_login_checkbox.isChecked) {
                        ToastUtils.showToast(App.context, getString(R.string.login_toast_aggress))
                        return
                    }
                    // Closes any loading dialog that is still showing before a new one is built;
                    // each result callback below closes it again.
                    StyledDialog.dismissLoading()
                    StyledDialog.buildLoading("登录中...").show()
                    // The third argument is the current time in milliseconds, written as a decimal
                    // string.
                    loginHelper!!.toLogin(LoginRequest(phone, code, System.currentTimeMillis().toString()))
                }

            R.id. iv_close_login ->

                {
                    et_login_mobile.setText("")
                    // The get-code button becomes clickable again even during a countdown, but the
                    // next onTimeTick makes it unclickable again.
                    btn_login_get_code.isClickable = true
                    iv_close_login.visibility = View.GONE
                    loginHelper!!.getFocus(et_login_mobile)
                }

            R.id. tv_agreement ->

                {
                    val intent = Intent(this, WebViewActivity::class.java)
                    val bundle = Bundle()
                    // The agreement page address is built from the server host and the agreement
                    // path, and is passed to WebViewActivity under the keys "url" and "title".
                    bundle.putString("url", ServerApi.HOST + ServerApi.Api.USER_AGREEMENT)
                    bundle.putString("title", "用户协议及隐私条款")

                    intent.putExtras(bundle)
                    startActivity(intent)
                }
        }
    }

    /**
     * 登录成功
     */
    override fun onLoginSuccess(loginResultBean: LoginResultBean) {
        // Any exception thrown while opening MainActivity or closing this screen is only printed,
        // so the user stays on the login screen.
        try {
            StyledDialog.dismissLoading()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            ActivityManagerUtils.getInstance().killActivity(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 登录失败
     */
    override fun onLoginError(error: Throwable, msg: String) {
        StyledDialog.dismissLoading()
        ToastUtils.showToast(
                applicationContext,
                msg
        )
    }

    /**
     * 登录状态异常
     */
    override fun onLoginMeassage(errorCode: Int, msg: String) {
        StyledDialog.dismissLoading()
    }


    // Re-enables the resend button and sets its new label, then calls changeBt so the button's
    // background matches that label.
    override fun onTimeFinish() {
        btn_login_get_code.isClickable = true
        btn_login_get_code.text = resources.getString(R.string.login_verify_again)
        changeBt()
    }

    override fun onTimeTick(millisUntilFinished: Long) {
        btn_login_get_code.isClickable = false
        // Integer division rounds down, so 59999 ms left is shown as "59s".
        btn_login_get_code.text = (millisUntilFinished / 1000).toString() + "s"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the handler that initView registered.
        SMSSDK.unregisterEventHandler(eh)
    }


}
