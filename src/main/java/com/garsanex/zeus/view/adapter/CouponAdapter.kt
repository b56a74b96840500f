/*
 * Shows CouponBean rows, each with a fixed title, the coupon's name and a validity line built from
 * endTimeText. Clicks are reported by position to the OnItemClick passed in. setData swaps in the
 * caller's list and redraws every row.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.CouponBean
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 优惠劵列表适配器
 */
class CouponAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<CouponAdapter.MyViewholder>() {
    var mList = ArrayList<CouponBean>()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyViewholder?, position: Int) {
        val bean = mList[position]

        // Every coupon shows the same fixed title, whatever the bean holds.
        holder!!.itemView.findViewById<TextView>(R.id.tv_coupon_title).text="盒囤"
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_content).text=bean.couponName
        // The validity line joins a Chinese label and endTimeText, so a null value shows as "null"
        // after the label.
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_validity).text="有效期："+bean.endTimeText

        // Only the coupon's picture responds to taps; the rest of the row does not.
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_coupon_pic).setOnClickListener {
            mItemClick.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_coupon, null)
        return MyViewholder(view)
    }

    fun setData(mList: ArrayList<CouponBean>) {
        this.mList = mList
        // Rebinding every row keeps each captured click position in line with the new list.
        notifyDataSetChanged()
    }

    class MyViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    interface OnItemClick{
        fun onItemClick(position:Int)
    }
}
