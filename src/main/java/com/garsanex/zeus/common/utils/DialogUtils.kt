/*
 * Shows a confirmation dialog with the given message and relays its two buttons to an
 * OnDialogListener supplied by the caller.
 */
package com.garsanex.zeus.common.utils

import android.content.Context

import com.garsanex.zeus.view.ui.dialog.CustomBaseDialog

object DialogUtils {
    fun dialogHint(
        listener: DialogUtils.OnDialogListener,
        des: String,
        context: Context
    ) {
        val dialog = CustomBaseDialog(context)
        dialog.show()
        dialog.setMessage(des)
        dialog.setCanceledOnTouchOutside(true)
        // Each button dismisses the dialog before calling the listener, so the callback always
        // runs after the dialog is closed.
        dialog.setOnClickListener(object : CustomBaseDialog.OnDialogClickListener {
            override fun onCancel() {
                dialog.dismiss()
                listener.onCancle()
            }

            override fun onOk() {
                dialog.dismiss()
                listener.onOk()
            }
        })
    }

    interface OnDialogListener {
        /**
         * This overload has an empty default body, so implementers need only override onOk() and
         * onCancle(). dialogHint never calls it.
         */
        fun onOk(content: String) {

        }

        fun onOk()

        fun onCancle()
    }
}
