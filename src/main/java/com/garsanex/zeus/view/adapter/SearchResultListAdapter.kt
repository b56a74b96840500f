/*
 * Backs a ListView of search results using the platform two-line row; changeData swaps in a new
 * list and redraws.
 */
package com.garsanex.zeus.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.garsanex.zeus.common.network.model.ResultCity

/**
 * Place search results, one row each with the name and the address line. A null list shows no
 * rows.
 */
class SearchResultListAdapter(val context: Context, private var listData: ArrayList<ResultCity>?) : BaseAdapter() {

    override fun getItem(position: Int): ResultCity {
        // The list view asks only for positions below getCount, which is zero while the list is
        // null.
        return listData!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listData?.size ?: 0
    }

    fun changeData(list: ArrayList<ResultCity>) {
        listData = list
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are refilled rather than inflated again; simple_list_item_2 provides the
        // text1 and text2 views used below.
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(android.R.id.text1).text = item.cityName
        view.findViewById<TextView>(android.R.id.text2).text = item.address
        return view
    }
}
