/*
 * Shows the pictures attached to an order, each with a description field. The field is editable
 * only when the status given to setData is "800" and editing is allowed. setData supplies the
 * list, the status and the edit flag together, then rebinds every row. In the editable state each
 * bind installs a TextWatcher kept in the holder, which reports the trimmed text through
 * OnItemClick.onDesChange. The delete icon and picture taps report the bound position through the
 * other two callbacks.
 */
package com.garsanex.zeus.view.adapter

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.garsanex.zeus.R
import com.garsanex.zeus.common.network.model.OrderDetailsBean
import com.facebook.drawee.view.SimpleDraweeView

import java.util.ArrayList

class OrderDetialsAddAdapter(val mItemClick: OnItemClick) : RecyclerView.Adapter<OrderDetialsAddAdapter.MyViewholder>() {

    var mList: ArrayList<OrderDetailsBean.PicItem> = arrayListOf()
    /**
     * Defaults to true, but mOrderStatus starts empty, so no row is editable until setData
     * supplies "800".
     */
    private var mIsCanEidt = true   //是否可以编辑商品描述
    private var mOrderStatus = ""   //订单状态，只有状态为"800"时才能修改商品信息
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyViewholder?, position: Int) {
        val bean = mList[position]

        val sdvOrderItemPic = holder!!.itemView.findViewById<SimpleDraweeView>(R.id.sdv_order_item_pic)
        sdvOrderItemPic.setImageURI(bean.goodsPic)

        val etOrderItemDes = holder.itemView.findViewById<EditText>(R.id.et_order_item_des)
        // The watcher of an earlier bind goes first, so it reports neither this text nor the
        // placeholder below.
        etOrderItemDes.removeTextChangedListener(holder.watcher)
        etOrderItemDes.setText(bean.goodsDesc)
        //只有状态为"800"且允许编辑时，才能修改商品信息
        if ("800" == mOrderStatus && mIsCanEidt) {
            //可以编辑的状态
            etOrderItemDes.isEnabled = true
            val sdvOrderItemDelete = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_order_item_delete)
            sdvOrderItemDelete.visibility = View.VISIBLE
            sdvOrderItemDelete.setOnClickListener {
                mItemClick.onDeleteClick(position)
            }
            //描述文字改变时回调
            holder.watcher = object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {   //在编辑框的字改变后触发
                    // Uses holder.adapterPosition at the moment of the edit rather than the
                    // captured position, so the report follows the row if items shift. Trimming
                    // means "  abc " is reported as "abc".
                    mItemClick.onDesChange(holder.adapterPosition, editable.toString().trim())
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            }
            // Added only after setText, so this watcher fires for user typing and not for the text
            // loaded above.
            etOrderItemDes.addTextChangedListener(holder.watcher)

            etOrderItemDes.setBackgroundResource(R.drawable.shape_item_stroke_grey)

        } else {
            //不可编辑的状态
            etOrderItemDes.setBackgroundResource(R.color.base_transparent)
            etOrderItemDes.isEnabled = false
            val sdvOrderItemDelete = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_order_item_delete)
            sdvOrderItemDelete.visibility = View.GONE
            // Only read-only rows get the placeholder for a null or empty goodsDesc; editable rows
            // keep a blank field for the user to type into.
            if (TextUtils.isEmpty(bean.goodsDesc)) {
                etOrderItemDes.setText("未填写描述")
            }
        }

        sdvOrderItemPic.setOnClickListener {
            mItemClick.onPicClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewholder {
        val view = View.inflate(parent!!.context, R.layout.item_order_details_item, null)
        return MyViewholder(view)
    }

    inner class MyViewholder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the watcher from the last editable bind so the next bind of this holder can remove
         * it. A read-only bind does not clear it, and removing it again at the next bind has no
         * effect.
         */
        var watcher: TextWatcher? = null
    }

    /**---------------------------------------条目点击------------------------------------------*/
    interface OnItemClick {
        fun onPicClick(position: Int)
        fun onDeleteClick(position: Int)
        fun onDesChange(position: Int, des: String?)
    }

    /**
     * All three values are set before the single notifyDataSetChanged, so every row is rebound
     * with the same status and edit flag. The list is kept, not copied.
     */
    fun setData(mList: ArrayList<OrderDetailsBean.PicItem>, orderStatus: String, isCanEdit: Boolean) {
        this.mList = mList
        mIsCanEidt = isCanEdit
        mOrderStatus = orderStatus
        notifyDataSetChanged()
    }
}
