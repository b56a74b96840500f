/*
 * Shows the user's delivery addresses in a RecyclerView and passes every user action to the
 * OnItemClick callback given at construction. setData swaps in a new list and rebinds all rows.
 * onBindViewHolder then fills in each row's name, phone and address, styles the default-address
 * marker, and wires four click targets. Each click passes only the row position, so the callback
 * must look up the address in the list it supplied. The adapter never edits the list itself, so
 * after a delete or a default change the caller must call setData again.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 我的收货地址
 */
class DeliveryAddressAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<DeliveryAddressAdapter.MyViewholder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData replaces the list.
     */
    var mList: ArrayList<DeliveryAddressBean> = ArrayList()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: DeliveryAddressAdapter.MyViewholder?, position: Int) {
        val bean = mList[position]
        holder!!.itemView.findViewById<TextView>(R.id.tv_delivery_name).text = bean.addressUser
        holder.itemView.findViewById<TextView>(R.id.tv_delivery_telephone).text = bean.addressUserPhone
        // Area and street are joined with one space; for example, area "A" and address "B" give "A
        // B".
        holder.itemView.findViewById<TextView>(R.id.tv_delivery_address).text = bean.area + " " + bean.address

        //整个item
        holder.itemView.findViewById<LinearLayout>(R.id.ll_delivery_root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mItemClick.onItemClick(position)
            }
        })

        //设置为默认地址\默认的
        //0为非默认地址，1为默认地址
        if ("1" == bean.isDefaultAddress) {
            // In the default row the marker gets the highlight color and the filled icon. Any
            // other value, including null, falls to the else branch, which uses the plain color
            // and the empty icon.
            holder.itemView.findViewById<TextView>(R.id.tv_delivery_default).setTextColor(App.context.resources.getColor(R.color.base_yellow))
            holder.itemView.findViewById<TextView>(R.id.tv_delivery_default).text = "默认地址"
            holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_delivery_default).setImageURI("res:///${R.mipmap.btn_delivery_1}")
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_delivery_default).setTextColor(App.context.resources.getColor(R.color.color_text_important))
            holder.itemView.findViewById<TextView>(R.id.tv_delivery_default).text = "设置为默认"
            holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_delivery_default).setImageURI("res:///${R.mipmap.btn_delivery_1_no}")
        }

        holder.itemView.findViewById<LinearLayout>(R.id.ll_delivery_default).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the marker on the row that is already the default does nothing, so
                // defaultAddress fires only for non-default rows.
                if ("1" != bean.isDefaultAddress) {
                    mItemClick.defaultAddress(position)
                }
            }
        })

        //修改
        holder.itemView.findViewById<LinearLayout>(R.id.ll_delivery_modify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mItemClick.modifyAddress(position)
            }
        })

        //删除
        holder.itemView.findViewById<LinearLayout>(R.id.ll_delivery_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mItemClick.deleteAddress(position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DeliveryAddressAdapter.MyViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_delivery_address, null)
        return MyViewholder(view)
    }

    fun setData(mList: ArrayList<DeliveryAddressBean>) {
        // Keeps the caller's list by reference and redraws every row. Later changes to that list
        // appear only after another setData or notify call.
        this.mList = mList
        notifyDataSetChanged()
    }

    class MyViewholder : RecyclerView.ViewHolder {

        constructor(itemView: View?) : super(itemView)
    }

    /**
     * Implemented by the hosting screen; each method receives the adapter position of the tapped
     * row.
     */
    interface OnItemClick {

        fun onItemClick(position:Int)

        //删除地址
        fun deleteAddress(position:Int)

        //修改地址
        fun modifyAddress(position:Int)

        //默认地址
        fun defaultAddress(position:Int)
    }

}
