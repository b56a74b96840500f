/*
 * Shows welfare goods types, each as a picture from goodsPic with a goodsTypeName label. Views are
 * looked up afresh on every bind, and setData replaces the list and redraws.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.WelfareBean
import com.facebook.drawee.view.SimpleDraweeView

class WelfareRecyclerAdapter : RecyclerView.Adapter<WelfareRecyclerAdapter.WelfareViewholder>() {
    var mList = ArrayList<WelfareBean.ListGoodsTypeExtBean>()
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: WelfareViewholder, position: Int) {
        val bean = mList.get(position)
        holder.itemView.findViewById<SimpleDraweeView>(R.id.iv).setImageURI(bean.goodsPic)
        holder.itemView.findViewById<TextView>(R.id.tv_welfare_des).text = bean.goodsTypeName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareViewholder {
        val view = View.inflate(parent.context, R.layout.item_welfare, null)
        return WelfareViewholder(view)
    }

    fun setData(mList: List<WelfareBean.ListGoodsTypeExtBean>?) {
        // The argument must be an ArrayList at runtime; passing null or any other List type makes
        // this cast throw.
        this.mList = mList as ArrayList<WelfareBean.ListGoodsTypeExtBean>
        notifyDataSetChanged()
    }

    class WelfareViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
