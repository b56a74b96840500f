/*
 * Lists notification messages and reports taps to the OnClick callback. Each bound row is first
 * styled as read or unread from its messageStatus, then shows the type text, title and time. A tap
 * passes the whole message to the callback and at once repaints the row in the read style. The
 * adapter itself leaves messageStatus unchanged, so after a later rebind the style depends on what
 * the caller stores in the list.
 */
package com.garsanex.zeus.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garsanex.saturn.common.network.model.MsgSingleBean
import com.garsanex.zeus.R

/**
 *   消息中心
 */
class MsgCenterAdapter(private val mContext: Context,var click: OnClick) :
        RecyclerView.Adapter<MsgCenterAdapter.NotificationViewHolder>() {

    /**
     * Replaced by reference in setData; it starts empty, so no rows show until then.
     */
    var mList: ArrayList<MsgSingleBean> = ArrayList()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder?, position: Int) {
        val bean = mList[position]

        val messageStatus = bean.messageStatus
        // Only status 100 counts as read. A null or any other value gives the accent flag color
        // and stronger type text.
        if (messageStatus != null && messageStatus == 100){
            //已读
            holder!!.itemView.findViewById<View>(R.id.view_flag).setBackgroundColor(mContext.resources.getColor(R.color.base_bt_normal))
            holder.itemView.findViewById<TextView>(R.id.tv_msg_type).setTextColor(mContext.resources.getColor(R.color.color_text_unimportant))
        }else{
            holder!!.itemView.findViewById<View>(R.id.view_flag).setBackgroundColor(mContext.resources.getColor(R.color.base_theme))
            holder.itemView.findViewById<TextView>(R.id.tv_msg_type).setTextColor(mContext.resources.getColor(R.color.color_text_important))
        }

        holder.itemView.findViewById<TextView>(R.id.tv_msg_type).text = bean.msgTypeText
        holder.itemView.findViewById<TextView>(R.id.tv_msg_content).text = bean.msgTitle
        holder.itemView.findViewById<TextView>(R.id.tv_msg_time).text = bean.msgTime
        holder.itemView.findViewById<LinearLayout>(R.id.ll_root_msg).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                click.onItemClick(bean)

                // Shows the read style right away instead of waiting for a data refresh.
                holder!!.itemView.findViewById<View>(R.id.view_flag).setBackgroundColor(mContext.resources.getColor(R.color.base_bt_normal))
                holder!!.itemView.findViewById<TextView>(R.id.tv_msg_type).setTextColor(mContext.resources.getColor(R.color.color_text_unimportant))
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): NotificationViewHolder {
        val view = View.inflate(parent!!.context, R.layout.item_msg_center, null)
        return NotificationViewHolder(view)
    }

    fun setData(mList: ArrayList<MsgSingleBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    class NotificationViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View?) : super(itemView)
    }

    //条目点击接口
    interface OnClick {
        /**
         * Receives the bound message object itself, not its position.
         */
        fun onItemClick(bean: MsgSingleBean)
    }


}
