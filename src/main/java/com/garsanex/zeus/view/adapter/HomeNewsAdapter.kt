/*
 * Lists home-page news items as cards and opens NewsDetailsActivity for the tapped item. It uses
 * the same item layout and decoration rules as the FAQ list. After setData swaps the list and
 * rebinds, each row shows a picture, time and title. Only when mtype equals
 * Constant.ADAPTER_FAQ_COMMON does the first row show the head view and the last row the bottom
 * view. A click builds a Bundle from the item's URL, share URL, summary, title and picture and
 * starts the detail screen through the hosting BaseActivity.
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
import com.garsanex.zeus.common.network.model.HomeBean
import com.garsanex.zeus.view.activity.NewsDetailsActivity
import com.facebook.drawee.view.SimpleDraweeView

class HomeNewsAdapter(private val mContext: Context, val mtype: Int) : RecyclerView.Adapter<HomeNewsAdapter.NewsViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var mList: List<HomeBean.NewsListBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_find_news, null)
        return NewsViewHolder(view)
    }


    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {

        val bean = mList[position]
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_news_pic).setImageURI(bean.fileUrl)
        holder.itemView.findViewById<TextView>(R.id.tv_news_time).text = bean.activityTime
        holder.itemView.findViewById<TextView>(R.id.tv_news_title).text = bean.title

        // Reset on every bind so that a recycled row that was once first or last does not keep its
        // decoration.
        holder.itemView.findViewById<View>(R.id.head_view_faq).visibility = View.GONE
        holder.itemView.findViewById<View>(R.id.bottom_view_faq).visibility = View.GONE
        if (mtype == Constant.ADAPTER_FAQ_COMMON && position == 0) {
            holder.itemView.findViewById<View>(R.id.head_view_faq).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.bottom_view_faq).visibility = View.GONE
        }

        // Runs after the first-row check, so with one item the bottom view is visible and the head
        // view hidden. For any other mtype both stay hidden.
        if (mtype == Constant.ADAPTER_FAQ_COMMON && position == mList.size - 1) {
            holder.itemView.findViewById<View>(R.id.head_view_faq).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.bottom_view_faq).visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //新闻详情
                val bundle = Bundle()
                // Unlike the FAQ list, the share URL and summary come from their own fields rather
                // than reusing the detail URL and title.
                bundle.putString("newsUrl", bean.newsUrl)
                bundle.putString("summary", bean.summary)
                bundle.putString("newsShareUrl",bean.newsShareUrl)
                bundle.putString("title", bean.title)
                bundle.putString("picUrl", bean.fileUrl)

                (holder.itemView.context as BaseActivity).startActivity(NewsDetailsActivity::class.java,bundle)
            }
        })
    }

    fun setData(list: List<HomeBean.NewsListBean>) {
        mList = list
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
