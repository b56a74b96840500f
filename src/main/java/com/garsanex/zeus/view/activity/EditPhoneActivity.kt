/*
 * Lets the user enter a new phone number and submits it, together with the user's existing
 * nickname and gender, as a user-info change through MineHelper. The profile arrives as the
 * "mineData" parcelable extra in initData. Clicks on the header's save text and back image both
 * route through onClick, which picks a branch by view id. The text watcher only warns once the
 * input passes 11 characters; it never shortens the text.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.UserInfoBean
import com.garsanex.zeus.common.network.request.ChangeUserInfoRequest
import com.garsanex.zeus.common.utils.StringUtils
import com.garsanex.zeus.presenter.MineHelper
import com.garsanex.zeus.presenter.viewinter.MineView
import com.facebook.drawee.view.SimpleDraweeView
import com.hss01248.dialog.StyledDialog

/**
 *更换绑定的手机号
 */
class EditPhoneActivity : BaseActivity(), MineView {

    /**
     * Created in initData; editPhone dereferences it with !!, so saving requires initData to have
     * run.
     */
    private var mHelper: MineHelper? = null
    /**
     * Its nickName and gender are re-sent unchanged with the new phone, so editPhone needs it to
     * be non-null.
     */
    var mUserBean: UserInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_phone
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "绑定手机号"
        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE
        findViewById<TextView>(R.id.tv_head_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_head_right).text = "保存"
        findViewById<TextView>(R.id.tv_head_right).setTextColor(resources.getColor(R.color.base_theme))
        // The activity itself is the listener, so this button and the back image are both handled
        // in onClick.
        findViewById<TextView>(R.id.tv_head_right).setOnClickListener(this)
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)
        initListener()
    }

    override fun initData() {
        mHelper = MineHelper(this, this)
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // Stays null when the intent carries no extras.
            mUserBean = bundle.getParcelable("mineData")
        }

    }

    private fun initListener() {
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Counts the untrimmed text. For example, at 12 characters every further edit
                // shows the toast again while the text is kept.
                if (s.length > 11) {
                    ToastUtils.showToast(this@EditPhoneActivity, "字数超限啦~")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onClick(v: View) {
        // Lets BaseActivity see the click first, then handles this screen's two ids.
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> {
                this@EditPhoneActivity.onBackPressed()
            }
            R.id.tv_head_right -> {
                // The check runs on the trimmed text, the value that is sent.
                if (!StringUtils.isNullOrNoLength(findViewById<EditText>(R.id.et_phone).text.toString().trim())) {
                    editPhone()
                } else {
                    ToastUtils.showToast(this@EditPhoneActivity, "手机号不能为空哦~")
                }
            }
        }
    }

    /**
     * 更改手机号
     */
    private fun editPhone() {
        // Clears any loading dialog still showing before building a new one, so repeated saves
        // show a single dialog.
        StyledDialog.dismissLoading()
        StyledDialog.buildLoading().show()
        // Request fields in order: user id, token, the current time in milliseconds as a string,
        // the old nickname, the old gender, and the trimmed phone. The loading dialog is left open
        // here.
        mHelper!!.updataMineInfo(ChangeUserInfoRequest(
                ServerApi.USER_ID,
                ServerApi.TOKEN,
                System.currentTimeMillis().toString(),
                mUserBean!!.nickName,
                mUserBean!!.gender,
                findViewById<EditText>(R.id.et_phone).text.toString().trim()))
    }

}
