/*
 * Renders one banner slide for the ConvenientBanner carousel. createView inflates the slide layout
 * and keeps it in mView. UpdateUI must run after createView, since it reads mView to load the
 * banner image and hide the title text.
 */
package com.garsanex.zeus.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.bigkoo.convenientbanner.holder.Holder
import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.HomeBean
import com.facebook.drawee.view.SimpleDraweeView

class MainBannerHolderView : Holder<HomeBean.BannerListBean> {

    private var mView: View? = null

    override fun createView(context: Context?): View {
        mView = View.inflate(context, R.layout.banner_main_view, null)
        return mView!!
    }

    override fun UpdateUI(context: Context?, position: Int, data: HomeBean.BannerListBean) {
        mView!!.findViewById<SimpleDraweeView>(R.id.sdv_home_banner).setImageURI(data.fileUrl)
        mView!!.findViewById<TextView>(R.id.tv_home_banner_title).visibility = View.GONE
    }


}
