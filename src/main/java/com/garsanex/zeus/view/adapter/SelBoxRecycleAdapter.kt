/*
 * Shows the selected boxes, each with a picture, a name and a count that the user steps between 1
 * and mMaxCount. setData swaps in the backing list and redraws, and onBindViewHolder fills the
 * views and records the row index in the holder. Each holder wires its click listeners once, at
 * creation. Picture and name taps go to onWebViewClick. The minus and plus buttons change boxCount
 * inside mList, update the count label directly, and then pass the row and the new count to the
 * listener.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.SelBoxBean
import com.facebook.drawee.view.SimpleDraweeView

class SelBoxRecycleAdapter(var mMaxCount:Int,val mItemClick:OnItemClick) : RecyclerView.Adapter<SelBoxRecycleAdapter.SelViewholder>() {
    var mList = ArrayList<SelBoxBean>()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: SelViewholder, position: Int) {
        // Binding refreshes mPosition, so a recycled holder reports the row it currently shows.
        holder.setPosition(position)
        val bean = mList.get(position)
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_selbox_item_pic).setImageURI(bean.boxPic)
        holder.itemView.findViewById<TextView>(R.id.tv_selbox_des).text = bean.boxName
        holder.itemView.findViewById<TextView>(R.id.tv_selbox_count).text = bean.boxCount.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelViewholder {
        val view = View.inflate(parent.context, R.layout.item_selbox, null)
        return SelViewholder(view,mItemClick)
    }

    /**
     * Declared inner so the listeners can read and change the adapter's mList and mMaxCount.
     */
    inner class SelViewholder(itemView: View,onClick:OnItemClick) : RecyclerView.ViewHolder(itemView) {
        var mPosition = 0
        init {
            // The delete icon is hidden for every row, so nothing in this adapter calls
            // onDeleteClick.
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_selbox_delete).visibility = View.GONE
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_selbox_item_pic).setOnClickListener {
                onClick.onWebViewClick()
            }
            itemView.findViewById<TextView>(R.id.tv_selbox_des).setOnClickListener {
                onClick.onWebViewClick()
            }
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_selbox_decrease).setOnClickListener {
                // Decrease stops at 1: a count of 2 becomes 1 and the listener is notified, while
                // a count of 1 only shows a toast and the listener receives nothing.
                if (mList[position].boxCount > 1) {
                    var i = mList[position].boxCount
                    i--
                    mList[position].boxCount = i
                    itemView.findViewById<TextView>(R.id.tv_selbox_count).text = i.toString()
                    onClick.onDecreaseClick(mPosition,i)
                } else {
                    ToastUtils.showToast(App.context,"盒子数量已达到最小不能再减！")
                }
            }
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_selbox_add).setOnClickListener {
                // Increase stops at mMaxCount: with mMaxCount 5, a count of 4 becomes 5, and the
                // next click only shows a toast.
                if (mList[position].boxCount < mMaxCount) {
                    var i = mList[position].boxCount
                    i++
                    mList[position].boxCount = i
                    itemView.findViewById<TextView>(R.id.tv_selbox_count).text = i.toString()
                    onClick.onAddClick(mPosition,i)
                } else {
                    ToastUtils.showToast(App.context,"盒子数量已达到最大不能再加！")
                }
            }
        }

        fun setPosition(position: Int) {
            this.mPosition = position
        }
    }

    fun setData(mList: ArrayList<SelBoxBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    interface OnItemClick{
        fun onDeleteClick(position: Int)
        fun onAddClick(mPosition: Int,current:Int)
        fun onDecreaseClick(mPosition: Int,current:Int)
        fun onWebViewClick()
    }
}
