/*
 * A swing-animated dialog showing a title, body text and one button. Tapping the button dismisses
 * the dialog, then calls listener.onOk.
 */
package com.garsanex.zeus.view.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.garsanex.zeus.R
import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog

class IntroduceDialog(
    context: Context, var listener: IntroduceDialog.OnDialogClickListener,
    var title: String?, var content: String?
) :
    BaseDialog<CustomBaseDialog>(context) {

    private var mView: View? = null


    interface OnDialogClickListener {
        fun onOk()
        /**
         * Has an empty default body, so implementers only need to override onOk.
         */
        fun onCancel() {}
    }

    override fun setUiBeforShow() {

    }

    override fun onCreateView(): View {
        widthScale(0.8f)
        showAnim(Swing())
        // Title and content are copied into the views only here, so changing them later doesn't
        // update the shown text; null leaves a field empty.
        mView = View.inflate(context, R.layout.dailog_introduce, null)
        mView!!.findViewById<TextView>(R.id.tv_introduce_title).text = title
        mView!!.findViewById<TextView>(R.id.tv_introduce_content).text = content
        mView!!.findViewById<TextView>(R.id.tv_withdraw_bt).setOnClickListener {
            dismiss()
            listener.onOk()
        }

        return mView!!
    }


}
