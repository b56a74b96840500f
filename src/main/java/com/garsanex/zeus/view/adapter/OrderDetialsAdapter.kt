/*
 * Lists BespeakDetailsBean.BoxBean entries, showing each box's picture, category name and count in
 * an item_pay_box row. setData stores the caller's list and redraws all rows. A tap anywhere on a
 * row sends that row's bound position to the OnItemClick given to the constructor.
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

class OrderDetialsAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<OrderDetialsAdapter.MyViewholder>() {

    var mList: ArrayList<BespeakDetailsBean.BoxBean> = arrayListOf()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyViewholder?, position: Int) {
        holder!!.setPosition(position)
        val bean = mList[position]

        val sdvBespeakDetailsPic = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_bespeak_details_pic)
        sdvBespeakDetailsPic.setImageURI(bean.boxPic)

        val tvBespeakDetailsDes = holder.itemView.findViewById<TextView>(R.id.tv_bespeak_details_des)
        tvBespeakDetailsDes.text = bean.boxCategoryName

        val tvBespeakDetailsCount = holder.itemView.findViewById<TextView>(R.id.tv_bespeak_details_count)
        // The count is followed by a unit character, so a boxCount of 3 renders as "3个".
        tvBespeakDetailsCount.text = "${bean.boxCount}个"

        // The whole item view is the click target here, rather than an inner root layout.
        holder.itemView.setOnClickListener {
            mItemClick.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_pay_box, null)
        return MyViewholder(view)
    }

    inner class MyViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        private var mPosition = 0

        fun setPosition(position: Int) {
            this.mPosition = position
        }

    }

    /**---------------------------------------条目点击------------------------------------------*/
    interface OnItemClick {
        fun onItemClick(position: Int)
    }

    /**
     * Keeps the caller's list, not a copy, then rebinds every row.
     */
    fun setData(mList: ArrayList<BespeakDetailsBean.BoxBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
