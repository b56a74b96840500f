/*
 * Shows a list of box entries in a RecyclerView: the owner passes an ArrayList of MyBoxBean to
 * setData, which keeps that list and redraws every row. onBindViewHolder then fills each inflated
 * item_my_box row from the bean at its position. The view holder stores nothing, so each bind
 * looks up every child view again with findViewById. Taps on a row's root layout go to the
 * OnItemClick given to the constructor, as that row's position.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.MyBoxBean
import com.facebook.drawee.view.SimpleDraweeView

import java.util.ArrayList

class MyBoxAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<MyBoxAdapter.MyViewholder>() {

    /**
     * Starts empty, so getItemCount reports 0 and nothing is bound until setData supplies a list.
     */
    var mList: ArrayList<MyBoxBean> = arrayListOf()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyViewholder?, position: Int) {
        val bean = mList[position]

        val sdvBoxPic = holder!!.itemView.findViewById<SimpleDraweeView>(R.id.sdv_box_pic)
        sdvBoxPic.setImageURI(bean.boxPic)

        val tvBoxName = holder.itemView.findViewById<TextView>(R.id.tv_box_name)
        tvBoxName.text = bean.myBoxName

        // TextUtils.isEmpty is true for both null and an empty string, so a bean without
        // productStorage hides the whole content row. The else branch must set VISIBLE again
        // because a recycled row may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(bean.productStorage)) {
            val llBoxListContent = holder.itemView.findViewById<LinearLayout>(R.id.ll_box_list_content)
            llBoxListContent.visibility = View.GONE
        } else {
            val llBoxListContent = holder.itemView.findViewById<LinearLayout>(R.id.ll_box_list_content)
            llBoxListContent.visibility = View.VISIBLE
            val tvBoxContent = holder.itemView.findViewById<TextView>(R.id.tv_box_content)
            tvBoxContent.text = "物品：${bean.productStorage}"
        }

        val tvBoxStartTime = holder.itemView.findViewById<TextView>(R.id.tv_box_start_time)
        tvBoxStartTime.text = "开始时间：${bean.startTimeText}"

        val tvBoxRemainingTime = holder.itemView.findViewById<TextView>(R.id.tv_box_remaining_time)
        tvBoxRemainingTime.text = "剩余时间：${bean.surPlusDate}"

        val tvBoxSedno = holder.itemView.findViewById<TextView>(R.id.tv_box_sedno)
        tvBoxSedno.text = "订单编号：${bean.sedNo}"

        val llBoxRoot = holder.itemView.findViewById<LinearLayout>(R.id.ll_box_root)
        // The listener reports the position passed to this bind, not a position looked up at tap
        // time.
        llBoxRoot.setOnClickListener {
            mItemClick.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_my_box, null)
        return MyViewholder(view)
    }

    class MyViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    /**---------------------------------------条目点击------------------------------------------*/
    interface OnItemClick {
        fun onItemClick(position: Int)
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws all rows; later changes to
     * that list appear only after another notify call.
     */
    fun setData(mList: ArrayList<MyBoxBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
