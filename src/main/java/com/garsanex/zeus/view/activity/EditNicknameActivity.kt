/*
 * Edits the user's nickname and saves it through MineHelper.updataMineInfo. The field is prefilled
 * from the UserInfoBean passed as "mineData", and the header's right-hand text view acts as the
 * save button. The request copies the bean's current gender and mobile account, so only the
 * nickname changes. A loading dialog is shown when saving starts; this screen never closes it.
 */
package com.garsanex.zeus.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.UserInfoBean
import com.garsanex.zeus.common.network.request.ChangeUserInfoRequest
import com.garsanex.zeus.common.utils.StringUtils
import com.garsanex.zeus.presenter.MineHelper
import com.garsanex.zeus.presenter.viewinter.MineView
import com.hss01248.dialog.StyledDialog
import kotlinx.android.synthetic.main.activity_edit_nickname.*

class EditNicknameActivity : BaseActivity(),MineView {

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_nickname
    }

    private var mHelper : MineHelper ?= null
    var mUserBean : UserInfoBean ?= null

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "昵称"
        sdv_head_right.visibility = View.GONE
        tv_head_right.visibility = View.VISIBLE
        tv_head_right.text = "保存"
        tv_head_right.setTextColor(resources.getColor(R.color.base_theme))
        tv_head_right.setOnClickListener(this)
        sdv_head_back.setOnClickListener(this)

        initListener()
    }

    // The bundle may be missing, but the bean and its nickName are unwrapped with !!, so callers
    // must always pass a "mineData" bean that has a nickname.
    override fun initData() {
        mHelper = MineHelper(this, this)

        val bundle = intent.extras
        if (bundle != null){
            mUserBean = bundle.getParcelable("mineData")
        }
        et_nickname.setText(mUserBean!!.nickName)
        // Puts the cursor after the last character of the prefilled name.
        et_nickname.setSelection(mUserBean!!.nickName!!.length)
    }

    private fun initListener() {
        et_nickname.addTextChangedListener(object : TextWatcher  {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
                // This check only warns and leaves the text as typed. The warning repeats on every
                // edit while the text is longer than 15 characters, for example on each keystroke
                // from the 16th character onward.
                if (s.length > 15){
                    ToastUtils.showToast(this@EditNicknameActivity,"字数超限啦~")
                }
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back ->{
                onBackPressed()
            }
            R.id.tv_head_right -> {
                // An empty or blank field only shows a message; the request itself is sent with the
                // trimmed text.
                if (!StringUtils.isNullOrNoLength(et_nickname.text.toString().trim())) editNickname()
                else ToastUtils.showToast(this, "昵称不能为空哦~")
            }
            else -> {
            }
        }
    }

    private fun editNickname() {
        // Any loading dialog already showing is dismissed first, so repeated taps on save leave
        // only one on screen.
        StyledDialog.dismissLoading()
        StyledDialog.buildLoading().show()

        // The nickname is trimmed here as well as in the click check, so the text that passed the
        // emptiness test is the same text that is sent.
        mHelper!!.updataMineInfo(ChangeUserInfoRequest(
                userId = ServerApi.USER_ID,
                token           = ServerApi.TOKEN,
                timeStamp       = System.currentTimeMillis().toString(),

                nickName        = et_nickname.text.toString().trim(),
                gender          = mUserBean!!.gender,
                mobileAccount   = mUserBean!!.mobileAccount
        ))
    }
}
