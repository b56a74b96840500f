/*
 * Shows BoxAndLockBean.ListBoxCategoryBean entries, each with a picture from boxPic and the
 * boxName text. Clicks are reported by position to the OnItemClick passed in. setData swaps in the
 * caller's list and redraws every row.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.facebook.drawee.view.SimpleDraweeView

/**
 * @Description: 设备列表适配器
 */
class BoxRecyclerAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<BoxRecyclerAdapter.BoxViewholder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    var mList = ArrayList<BoxAndLockBean.ListBoxCategoryBean>()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: BoxViewholder?, position: Int) {
        val bean = mList[position]

        holder!!.itemView.findViewById<SimpleDraweeView>(R.id.sdv_box_pic).setImageURI(bean.boxPic)
        holder.itemView.findViewById<TextView>(R.id.tv_box_des).text = bean.boxName

        // Only the ll_box_root layout inside the row takes the click, not the row's outer view. A
        // new listener is set on each bind, replacing the one from an earlier position.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_box_root).setOnClickListener {
            mItemClick.onItemClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BoxViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_box, null)
        return BoxViewholder(view)
    }

    class BoxViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    fun setData(mList: ArrayList<BoxAndLockBean.ListBoxCategoryBean>) {
        this.mList = mList
        /**
         * Rebinding all rows keeps each click position in line with the new list.
         */
        notifyDataSetChanged()
    }

    interface OnItemClick {
        fun onItemClick(position: Int)
    }
}
