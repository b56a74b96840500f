/*
 * Shows BoxDetailsBean.BoxItem rows, each with an image loaded from picUrl and a goodsDesc
 * caption. Taps are passed back by row position to the OnItemClick given to the constructor.
 * setData replaces the whole list and redraws every row.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.BoxDetailsBean
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 设备详情二级列表适配器
 */
class BoxDetailsAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<BoxDetailsAdapter.MyViewholder>() {
    /**
     * Holds the list the caller passed to setData, not a copy of it.
     */
    var mList = ArrayList<BoxDetailsBean.BoxItem>()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyViewholder?, position: Int) {
        val bean = mList[position]

        holder!!.itemView.findViewById<SimpleDraweeView>(R.id.sdv_details_item_pic).setImageURI(bean.picUrl)
        holder.itemView.findViewById<TextView>(R.id.tv_details_item_des).text = bean.goodsDesc

        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound, so a tap reports the index in mList
            // at that time.
            mItemClick.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_box_details, null)
        return MyViewholder(view)
    }

    fun setData(mList: ArrayList<BoxDetailsBean.BoxItem>) {
        this.mList = mList
        // Every row rebinds, so the captured click positions match the new list.
        notifyDataSetChanged()
    }

    class MyViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    interface OnItemClick{
        fun onItemClick(position:Int)
    }
}
