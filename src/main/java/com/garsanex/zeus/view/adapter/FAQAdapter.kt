/*
 * Lists FAQ entries as news-style cards and opens NewsDetailsActivity for the tapped entry.
 * setData replaces the list and rebinds everything. onBindViewHolder shows each entry's picture,
 * time text and title, and switches a head and a bottom decoration view on or off. The mtype
 * passed at construction decides whether those decorations appear: only for
 * Constant.ADAPTER_FAQ_COMMON does the first row get the head view and the last row the bottom
 * view. A click packs the entry's fields into a Bundle and starts the detail screen through the
 * hosting BaseActivity.
 */
package com.garsanex.zeus.view.adapter

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.model.FAQBean
import com.garsanex.zeus.view.activity.NewsDetailsActivity
import com.facebook.drawee.view.SimpleDraweeView

class FAQAdapter(private val mContext: Context, val mtype: Int) : RecyclerView.Adapter<FAQAdapter.NewsViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private var mList: List<FAQBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_find_news, null)
        return NewsViewHolder(view)
    }


    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {

        val bean = mList[position]
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_news_pic).setImageURI(bean.problemsUrl)
        holder.itemView.findViewById<TextView>(R.id.tv_news_time).text = bean.problemTimeText
        holder.itemView.findViewById<TextView>(R.id.tv_news_title).text = bean.problemsTitle

        // Both decorations are reset first, because a recycled holder may still show one from an
        // earlier position.
        holder.itemView.findViewById<View>(R.id.head_view_faq).visibility = View.GONE
        holder.itemView.findViewById<View>(R.id.bottom_view_faq).visibility = View.GONE
        if (mtype == Constant.ADAPTER_FAQ_COMMON && position == 0) {
            holder.itemView.findViewById<View>(R.id.head_view_faq).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.bottom_view_faq).visibility = View.GONE
        }

        // This check runs after the first-row check. With a single item, position 0 is also size -
        // 1, so the bottom view wins and the head view ends up hidden.
        if (mtype == Constant.ADAPTER_FAQ_COMMON && position == mList.size - 1) {
            holder.itemView.findViewById<View>(R.id.head_view_faq).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.bottom_view_faq).visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //新闻详情
                val bundle = Bundle()
                // The FAQ's detail URL fills both newsUrl and newsShareUrl, and its title fills
                // both summary and title. The home news list sends the same five keys.
                bundle.putString("newsUrl", bean.problemsMsgUrl)
                bundle.putString("summary", bean.problemsTitle)
                bundle.putString("newsShareUrl",bean.problemsMsgUrl)
                bundle.putString("title", bean.problemsTitle)
                bundle.putString("picUrl", bean.problemsUrl)

                (holder.itemView.context as BaseActivity).startActivity(NewsDetailsActivity::class.java,bundle)
            }
        })
    }

    fun setData(list: List<FAQBean>) {
        mList = list
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
