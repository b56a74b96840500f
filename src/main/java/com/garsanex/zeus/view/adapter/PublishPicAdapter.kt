/*
 * Backs an AdapterView of picture thumbnails, each row loading a PicBean's picUrls into a Fresco
 * view. setListData replaces the whole list and triggers a redraw. getView then inflates or
 * recycles a row, caching its child views in MyViewHolder through the view tag. When an
 * OnItemClick listener is supplied, every row except the last shows a delete icon whose click
 * reports that row's position; with no listener, all delete icons stay hidden.
 */
package com.garsanex.zeus.view.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.PicBean
import com.facebook.drawee.view.SimpleDraweeView

class PublishPicAdapter(val context: Context, val onItemClick: OnItemClick?) : BaseAdapter() {
    /**
     * Starts empty so getCount returns 0 before setListData is called; getItem, getCount and
     * getView all assume it is non-null.
     */
    private var listData: List<PicBean>? = ArrayList()

    override fun getItem(position: Int): Any {
        return listData!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listData!!.size
    }

    fun setListData(listData: List<PicBean>) {
        this.listData = listData
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: MyViewHolder
        // A null convertView means nothing is available to recycle, so a row is inflated and its
        // holder stored in the tag; otherwise the holder saved on that earlier inflation is
        // reused.
        if (convertView == null) {
            holder = MyViewHolder()
            view = LayoutInflater.from(context).inflate(
                R.layout.item_publish_pic, parent, false)
            holder.sdv_image = view.findViewById<SimpleDraweeView>(R.id.sdv_image)
            holder.sdv_pic_delete = view.findViewById<SimpleDraweeView>(R.id.sdv_pic_delete)
            view.tag = holder
        } else {
            holder = view!!.tag as MyViewHolder
        }

        holder.sdv_image!!.setImageURI(Uri.parse(listData!![position].picUrls))

        if (onItemClick == null) {
            holder.sdv_pic_delete!!.setVisibility(View.GONE)
        } else {
            // The last item is the "add picture" slot and cannot be deleted
            if(position == listData!!.size-1){
                // Both branches set the tag and the visibility because recycled rows carry old
                // values; with 3 items, only position 2 is tagged true and loses its delete icon.
                holder.sdv_image!!.setTag(true)
                holder.sdv_pic_delete!!.visibility = View.GONE
            }else{
                holder.sdv_image!!.setTag(false)
                holder.sdv_pic_delete!!.visibility = View.VISIBLE
            }
            // A fresh listener is set on each bind so it captures this row's position; the click
            // re-checks the last-item rule against the list's current size.
            holder.sdv_pic_delete!!.setOnClickListener (object: View.OnClickListener{
                override fun onClick(view: View) {
                    if(position!=listData!!.size-1){
                        onItemClick.onDeleteClick(position)
                    }
                }
            })
        }

        return view!!
    }

    class MyViewHolder {
    lateinit var sdv_image:ImageView
        lateinit var sdv_pic_delete:SimpleDraweeView

    }

    interface OnItemClick {
        fun onDeleteClick(position:Int)
    }
}
