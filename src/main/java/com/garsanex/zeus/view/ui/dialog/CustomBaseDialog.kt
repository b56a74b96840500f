/*
 * A dialog scaled to 0.8 width with a swing animation, offering an image-button row or a
 * text-button row. Both rows report taps to one OK/cancel listener. The row is chosen by a flag
 * set through isTxtBtn and read in setUiBeforShow. Back presses either follow BaseDialog's normal
 * handling or, after setIsBack(false, ...), go to a back listener instead.
 */
package com.garsanex.zeus.view.ui.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.garsanex.zeus.R
import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog

class CustomBaseDialog(context: Context) : BaseDialog<CustomBaseDialog>(context) {

    private var onDialogClickListener: OnDialogClickListener? = null

    /**
     * Chooses the row setUiBeforShow shows: true shows ll_dialog_text and hides ll_dialog_pic,
     * false (the default) does the reverse.
     */
    private var isShowTextButton: Boolean = false

    private var listener: OnDialogBackListener? = null

    /**
     * True by default, so back presses use BaseDialog's handling; false routes them only to the
     * back listener.
     */
    private var isBack = true

    interface OnDialogBackListener {
        fun onBack()
    }

    interface OnDialogClickListener {
        fun onOk()
        fun onCancel()
    }

    override fun onCreateView(): View {
        widthScale(0.8f)
        showAnim(Swing())
        return View.inflate(mContext, R.layout.dialog_custom_base, null)
    }

    override fun setUiBeforShow() {
        // Exactly one row is visible, but both rows are wired below, so the hidden row's handlers
        // are simply unreachable.
        if (isShowTextButton) {
            findViewById<LinearLayout>(R.id.ll_dialog_pic).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_dialog_text).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_dialog_pic).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_dialog_text).visibility = View.GONE
        }
        //取消按钮
        findViewById<ImageView>(R.id.iv_cancel)!!.setOnClickListener {
            // Throws if setOnClickListener was not called before the tap; the same holds for the
            // three handlers below.
            onDialogClickListener!!.onCancel()
        }
        //确认按钮
        findViewById<ImageView>(R.id.iv_ok)!!.setOnClickListener {
            onDialogClickListener!!.onOk()
        }
        //取消按钮2
        findViewById<RelativeLayout>(R.id.rl_cancel)!!.setOnClickListener {
            onDialogClickListener!!.onCancel()
        }
        //确认按钮2
        findViewById<RelativeLayout>(R.id.rl_ok)!!.setOnClickListener {
            onDialogClickListener!!.onOk()
        }

    }


    fun setMessage(message: String) {
        // The text is parsed as HTML, so tags like <br> render and a literal < must be escaped;
        // the !! requires tv_message to already be findable in the dialog's view.
        findViewById<TextView>(R.id.tv_message)!!.text = Html.fromHtml(message)
    }

    fun setOnClickListener(onDialogClickListener: OnDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener

    }

    /**
     * Only setUiBeforShow reads this flag, so it must be set before that method runs to take
     * effect.
     */
    fun isTxtBtn(tag: Boolean) {
        this.isShowTextButton = tag
    }

    fun setCancelTxt(cancel: String) {
        findViewById<TextView>(R.id.tv_cancel)!!.text = Html.fromHtml(cancel)
    }

    fun setOKTxt(ok: String) {
        findViewById<TextView>(R.id.tv_ok)!!.text = Html.fromHtml(ok)
    }

    /**
     * With false, back no longer reaches BaseDialog's handling and each press calls
     * listener.onBack instead.
     */
    fun setIsBack(isBack: Boolean, listener: OnDialogBackListener) {
        this.isBack = isBack
        this.listener = listener
    }

    override fun onBackPressed() {
        if (isBack) {
            super.onBackPressed()
        } else {
            if (listener != null) {
                listener?.onBack()
            }
        }
    }
}
