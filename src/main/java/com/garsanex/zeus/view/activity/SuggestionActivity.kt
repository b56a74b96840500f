/*
 * Collects free-text feedback on one screen and passes it to MineHelper as a SuggestiuonRequest.
 * As the user types, a watcher recolours the send button depending on whether the trimmed text is
 * blank. Tapping send checks the text again: if it is blank it shows a toast and stops, otherwise
 * it builds the request from the user id, the token, the current time in milliseconds and the
 * typed text. The helper is created in initData with this activity as its MineView, so sending
 * depends on initData having run.
 */
package com.garsanex.zeus.view.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.SuggestiuonRequest
import com.garsanex.zeus.presenter.MineHelper
import com.garsanex.zeus.presenter.viewinter.MineView
import com.facebook.drawee.view.SimpleDraweeView

class SuggestionActivity : BaseActivity(), MineView {

    /**
     * Set in initData and dereferenced with !! when sending.
     */
    private var mHelper: MineHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_suggestion
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "意见反馈"
        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        // afterTextChanged only swaps the button background and never disables the button, so
        // onClick has to repeat the blank check before sending.
        findViewById<EditText>(R.id.et_suggestion_feedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val writeUp = p0.toString()
                if (TextUtils.isEmpty(writeUp.trim())) {
                    findViewById<Button>(R.id.btn_send).setBackgroundResource(R.drawable.shape_login_button_gray)
                } else {
                    findViewById<Button>(R.id.btn_send).setBackgroundResource(R.drawable.shape_login_button_theme)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    override fun initData() {
        mHelper = MineHelper(this, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> {
                onBackPressed()
            }
            R.id.btn_send -> {
                val feedback = findViewById<EditText>(R.id.et_suggestion_feedback).text.toString()
                // Blank means nothing is left after trimming every character at or below a space;
                // for example "  \n" counts as blank and shows the toast.
                if (feedback.trim { it <= ' ' }.isEmpty()) {
                    ToastUtils.showToast(this, "反馈意见不能为空哦~")
                    return
                }
                // The timestamp is System.currentTimeMillis() written as a decimal string, and the
                // text is read again from the field without trimming.
                mHelper!!.sendFeedback(SuggestiuonRequest(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString(), findViewById<EditText>(R.id.et_suggestion_feedback).text.toString()))
            }
        }
    }

}
