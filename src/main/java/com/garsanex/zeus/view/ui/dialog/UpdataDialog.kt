/*
 * A full-width update prompt showing the new version with OK, cancel and close controls, whose
 * behaviour depends on the string mIsForce. With "1", cancel and close are hidden and back presses
 * call btListener.onBack instead of closing. With "0", tapping the root view also dismisses. setUi
 * wires every handler right after onCreateView inflates the layout.
 */
package com.garsanex.zeus.view.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.garsanex.zeus.R
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog

class UpdataDialog(context: Context, var versionName: String, var mIsForce: String
                   , var btListener: onButtonClickListener?) : BaseDialog<CustomBaseDialog>(context) {


  override fun setUiBeforShow() {}

  override fun onCreateView(): View {
    widthScale(1f)
    showAnim(Swing())
    var mMenView = View.inflate(context, R.layout.popup_updata, null)

    (mMenView!!.findViewById<TextView>(R.id.sdv_updata_content)).text = "已为您检测到最新版本v${versionName}是否更新？"

    setUi(mMenView)
    return mMenView
  }

  /**
   * 监听事件
   */
  fun setUi(mMenView: View) {
    mMenView.findViewById<TextView>(R.id.sdv_updata_cancle).setOnClickListener {
      dismiss()
      // btListener is nullable but dereferenced with !!, so a listener is required before cancel,
      // OK or a forced back press.
      btListener!!.onCancleClick()
    }
    // Compared as a string: "1" hides cancel and close, and any other value shows them.
    if (mIsForce == "1"){
      mMenView.findViewById<TextView>(R.id.sdv_updata_cancle).visibility = View.GONE
      mMenView.findViewById<SimpleDraweeView>(R.id.sdv_updata_close).visibility = View.GONE
    }else {
      mMenView.findViewById<TextView>(R.id.sdv_updata_cancle).visibility = View.VISIBLE
      mMenView.findViewById<SimpleDraweeView>(R.id.sdv_updata_close).visibility = View.VISIBLE
    }

    mMenView.findViewById<TextView>(R.id.sdv_updata_ok).setOnClickListener {
      dismiss()
      btListener!!.onOkClick()
    }

    // Dismisses without notifying btListener, unlike cancel and OK.
    mMenView.findViewById<SimpleDraweeView>(R.id.sdv_updata_close).setOnClickListener {
      dismiss()
    }

    mMenView.setOnClickListener {
      // Only the exact string "0" makes a root tap dismiss; with "2", cancel and close are visible
      // and back closes, yet a root tap does nothing.
      if (mIsForce == "0") {
        dismiss()
      }
    }
  }


  fun setMessage(versionName: String) {

  }

  fun setButtonClick(listener: onButtonClickListener, isForce: String) {
    this.btListener = listener
    this.mIsForce = isForce
    this.versionName = versionName
  }

  interface onButtonClickListener {
    fun onCancleClick()
    fun onOkClick()
    fun onBack()
  }

  override fun onBackPressed() {
    // Unlike the visibility set in setUi, mIsForce is read again on each press, so later changes
    // to it apply here.
    if (mIsForce == "1"){
      btListener!!.onBack()
    }else {
      super.onBackPressed()
    }
  }
}
