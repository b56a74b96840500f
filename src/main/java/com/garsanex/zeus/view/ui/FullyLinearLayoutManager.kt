package com.garsanex.zeus.view.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * A vertical LinearLayoutManager that measures every row, so a RecyclerView inside a ScrollView is
 * as tall as all its rows and shows each of them.
 */
class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    init {
        // RecyclerView calls onMeasure below only when auto-measure is off.
        isAutoMeasureEnabled = false
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin, lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin, lp.height))
            width = Math.max(width, view.measuredWidth + lp.leftMargin + lp.rightMargin)
            height += view.measuredHeight + lp.topMargin + lp.bottomMargin
            recycler.recycleView(view)
        }
        setMeasuredDimension(View.resolveSize(width + paddingLeft + paddingRight, widthSpec),
                View.resolveSize(height + paddingTop + paddingBottom, heightSpec))
    }
}
