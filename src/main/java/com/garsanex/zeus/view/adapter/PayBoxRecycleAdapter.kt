/*
 * Displays BespeakDetailsBean.BoxBean entries read-only, with a picture, category name and count
 * in each item_pay_box row, and takes no click callback. setData keeps the given list and redraws
 * every row. The bindings match OrderDetialsAdapter except that no tap listener is set.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.BespeakDetailsBean
import com.facebook.drawee.view.SimpleDraweeView

import java.util.ArrayList

class PayBoxRecycleAdapter : RecyclerView.Adapter<PayBoxRecycleAdapter.SelViewholder>() {

    var mList: ArrayList<BespeakDetailsBean.BoxBean> = arrayListOf()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: SelViewholder?, position: Int) {
        holder!!.setPosition(position)
        val bean = mList[position]

        val sdvBespeakDetailsPic = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_bespeak_details_pic)
        sdvBespeakDetailsPic.setImageURI(bean.boxPic)

        val tvBespeakDetailsDes = holder.itemView.findViewById<TextView>(R.id.tv_bespeak_details_des)
        tvBespeakDetailsDes.text = bean.boxCategoryName

        val tvBespeakDetailsCount = holder.itemView.findViewById<TextView>(R.id.tv_bespeak_details_count)
        // A boxCount of 2 renders as "2个".
        tvBespeakDetailsCount.text = "${bean.boxCount}个"
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SelViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_pay_box, null)
        return SelViewholder(view)
    }

    inner class SelViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        private var mPosition = 0
        fun setPosition(position: Int) {
            this.mPosition = position
        }
    }

    /**
     * Replaces the list with the caller's own instance and rebinds all rows; until it is called
     * the adapter shows nothing.
     */
    fun setData(mList: ArrayList<BespeakDetailsBean.BoxBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
