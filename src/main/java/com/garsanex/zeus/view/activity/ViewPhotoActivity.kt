/*
 * Shows one image, taken from the picUrl extra, in a zoomable PhotoDraweeView below a header that
 * has a back button and no right icon; initData has nothing to load.
 */
package com.garsanex.zeus.view.activity

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.facebook.drawee.view.SimpleDraweeView
import me.relex.photodraweeview.PhotoDraweeView

class ViewPhotoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_view_photo
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "查看图片"
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener { onBackPressed() }
        // The extras!! call makes the launching intent's extras required, and the picUrl string is
        // parsed with Uri.parse before it is shown.
        val url = intent.extras!!.getString("picUrl")
        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE
        findViewById<PhotoDraweeView>(R.id.photo_drawee_view).setPhotoUri(Uri.parse(url))
    }

    override fun initData() {
    }

}
