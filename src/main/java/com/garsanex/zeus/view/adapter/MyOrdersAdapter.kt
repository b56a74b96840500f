/*
 * Renders order rows in a RecyclerView from a list of MyOrdersBean handed in through setData,
 * which stores the list and redraws all rows. Each bind fills the item_my_orders views from the
 * bean and colors the status text by the orderStatus string. It shows the action-button row for
 * one status only. The OnItemClick passed to the constructor receives three kinds of tap, each
 * carrying the bound row's position: the row itself, the unsubscribe button and the take-out
 * button.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.MyOrdersBean
import com.facebook.drawee.view.SimpleDraweeView

import java.util.ArrayList

class MyOrdersAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<MyOrdersAdapter.MyViewholder>() {

    var mList: ArrayList<MyOrdersBean> = arrayListOf()

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * MyViewholder keeps no view references, so every bind finds each child view again.
     */
    override fun onBindViewHolder(holder: MyViewholder?, position: Int) {
        val bean = mList[position]

        val sdvOrderPic = holder!!.itemView.findViewById<SimpleDraweeView>(R.id.sdv_order_pic)
        sdvOrderPic.setImageURI(bean.goodsPic)

        val tvOrderNumber = holder.itemView.findViewById<TextView>(R.id.tv_order_number)
        tvOrderNumber.text = "订单编号：${bean.sedNo}"

        val tvOrderCount = holder.itemView.findViewById<TextView>(R.id.tv_order_count)
        tvOrderCount.text = "盒子信息：${bean.sumName}"

        val tvOrderTime = holder.itemView.findViewById<TextView>(R.id.tv_order_time)
        tvOrderTime.text = "取件时间：${bean.takeTimeText}"

        val tvOrderStatus = holder.itemView.findViewById<TextView>(R.id.tv_order_status)
        tvOrderStatus.text = "盒子状态：${bean.orderStatusText}"

        val llOrderBt = holder.itemView.findViewById<LinearLayout>(R.id.ll_order_bt)
        // Reset to GONE before the when block because a recycled row may still show the buttons
        // from an earlier "300" order.
        llOrderBt.visibility = View.GONE
        // 状态文字颜色随订单状态变化，只有"300"显示操作按钮
        when (bean.orderStatus) {
            "0" -> {
                // Colors come from App.context resources rather than the row's own context.
                // Several statuses share a color: for example "100", "200" and "800" all use
                // order_status_orange, and "400", "500", "600" and "1000" use
                // order_status_takeout.
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_red))
            }
            "100" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_orange))
            }
            "200" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_orange))
            }
            "300" -> {
                llOrderBt.visibility = View.VISIBLE
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_blue))
            }
            "400" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_takeout))
            }
            "500" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_takeout))
            }
            "600" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_takeout))
            }
            "700" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_welfare))
            }
            "800" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_orange))
            }
            "900" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_welfare))
            }
            "1000" -> {
                tvOrderStatus.setTextColor(App.context.resources.getColor(R.color.order_status_takeout))
            }
        }

        val llOrderRoot = holder.itemView.findViewById<LinearLayout>(R.id.ll_order_root)
        llOrderRoot.setOnClickListener {
            mItemClick.onItemClick(position)
        }

        // Both button listeners are attached on every bind whatever the orderStatus, and each
        // sends the bound position to its own OnItemClick method.
        val tvOrderUnsubscribe = holder.itemView.findViewById<TextView>(R.id.tv_order_unsubscribe)
        tvOrderUnsubscribe.setOnClickListener {
            mItemClick.unSubcribe(position)
        }

        val tvOrderTake = holder.itemView.findViewById<TextView>(R.id.tv_order_take)
        tvOrderTake.setOnClickListener {
            mItemClick.takeOut(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_my_orders, null)
        return MyViewholder(view)
    }

    class MyViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    /**---------------------------------------条目点击------------------------------------------*/
    interface OnItemClick {
        /**
         * Receives the position of the row whose take-out button was tapped; unSubcribe and
         * onItemClick likewise get the position from the bind that set their listener.
         */
        fun takeOut(position: Int)
        fun unSubcribe(position: Int)
        fun onItemClick(position: Int)
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * and recolored from its current status.
     */
    fun setData(mList: ArrayList<MyOrdersBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
