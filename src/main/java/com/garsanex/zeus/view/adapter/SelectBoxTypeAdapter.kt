/*
 * Lists box categories with a picture, a name and a price text, and shows exactly one of three
 * hint labels, chosen by the category's boxClass. setData replaces the list and redraws. Each bind
 * sets all three hint visibilities, so a recycled row never keeps the hint from its previous item.
 * Tapping a row's root layout reports the bound position to the OnItemClick listener.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.facebook.drawee.view.SimpleDraweeView

class SelectBoxTypeAdapter(val mItemClick:OnItemClick) : RecyclerView.Adapter<SelectBoxTypeAdapter.MyViewholder>() {
    var mList = ArrayList<BoxAndLockBean.ListBoxCategoryBean>()
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyViewholder, position: Int) {
        val bean = mList.get(position)
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_box_type).setImageURI(bean.boxPic)
        holder.itemView.findViewById<TextView>(R.id.tv_box_type_name).text = bean.boxName
        holder.itemView.findViewById<TextView>(R.id.tv_box_type_price).text = bean.boxPrice
        // boxClass is compared as a string: "5" shows hint 2, "4" shows hint 3, and any other
        // value, null included, shows hint 1.
        if (bean.boxClass == "5"){
            holder.itemView.findViewById<TextView>(R.id.tv_hint_1).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_hint_2).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_hint_3).visibility = View.GONE
        }else if (bean.boxClass == "4"){
            holder.itemView.findViewById<TextView>(R.id.tv_hint_1).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_hint_2).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_hint_3).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_hint_1).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_hint_2).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_hint_3).visibility = View.GONE
        }
        // The listener is replaced on every bind and captures the position passed to that bind.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_box_type_root).setOnClickListener {
            mItemClick.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewholder {
        // Passing the parent with attachToRoot false lets the row's layout params from XML take
        // effect without adding the row to the parent yet.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_box_type, parent, false)
        return MyViewholder(view)
    }

    fun setData(mList: ArrayList<BoxAndLockBean.ListBoxCategoryBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    /**
     * Holds no fields; the row's views are looked up from itemView on each bind.
     */
    class MyViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface OnItemClick{
        fun onItemClick(position:Int)
    }
}
