/*
 * Lists CommonwealBean funds with a picture, a title, labelled organization and description texts,
 * and a rank taken from the row position. Unlike the other adapters, it needs no click callback. A
 * tap packs the fund's fields into a Bundle and opens NewsDetailsActivity itself, through
 * BaseActivity.startActivity. For that cast to succeed, the row's context must be a BaseActivity.
 * setData replaces the list and redraws every row.
 */
package com.garsanex.zeus.view.adapter

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.model.CommonwealBean
import com.garsanex.zeus.view.activity.NewsDetailsActivity
import com.facebook.drawee.view.SimpleDraweeView

class CommonwealAdapter: RecyclerView.Adapter<CommonwealAdapter.NewsViewHolder>() {

    /**
     * Starts as an empty list, so no rows show before setData is called.
     */
    private var mList: List<CommonwealBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_commonweal, null)
        return NewsViewHolder(view)

    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val bean = mList[position]

        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_commonweal_pic).setImageURI(bean.publicWefateFundUrl)
        holder.itemView.findViewById<TextView>(R.id.tv_commonweal_title).text=bean.publicWefateFundName
        // The organization and description texts get fixed Chinese label prefixes.
        holder.itemView.findViewById<TextView>(R.id.tv_commonweal_organization).text="机构: ${bean.publicWefateFundOrganization}"
        holder.itemView.findViewById<TextView>(R.id.tv_commonweal_des).text="简介: ${bean.publicWefateFundDesc}"
        // The rank is 1-based: the row at position 0 shows "1" and position 4 shows "5".
        holder.itemView.findViewById<TextView>(R.id.tv_commonweal_rank).text="${position+1}"

        // The bundle carries everything the details screen needs, so it does not have to fetch the
        // fund again.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("newsUrl", bean.publicWefateFundDetailUrl)
            bundle.putString("summary", bean.publicWefateFundDesc)
            // The same detail URL is used both for the page that is loaded and for the share link.
            bundle.putString("newsShareUrl", bean.publicWefateFundDetailUrl)

            bundle.putString("title", bean.publicWefateFundName)
            bundle.putString("picUrl", bean.publicWefateFundUrl)
            // The type marks the details screen as showing a commonweal page.
            bundle.putString("type", Constant.WEBVIEW_COMMONWEAL)
            // The id is stored as text, like all the other bundle values.
            bundle.putString("publicWefateFundId", bean.publicWefateFundId.toString())
            (holder.itemView.context as BaseActivity).startActivity(NewsDetailsActivity::class.java, bundle)
        }
    }

    inner class NewsViewHolder(view: View): RecyclerView.ViewHolder(view) {

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Accepts an ArrayList but stores it as a read-only List.
     */
    fun setData(list: ArrayList<CommonwealBean>) {
        this.mList=list
        notifyDataSetChanged()

    }
}
