/*
 * Lets its children draw under the system bars while remembering the bar sizes. On each insets
 * pass it copies the left, top and right system window insets into the insets array. Through
 * onApplyWindowInsets it forwards only the bottom inset to LinearLayout, so only the bottom edge
 * is fitted. The fitSystemWindows path records the same three values but forwards the full
 * rectangle.
 */
package com.garsanex.zeus.view.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout

class FullBarLinearLayout : LinearLayout {

    /**
     * Indices 0, 1 and 2 hold left, top and right in pixels; index 3 is never written and stays 0.
     */
    val insets = intArrayOf(0, 0, 0, 0)


    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.insets[0] = insets.systemWindowInsetLeft
            this.insets[1] = insets.systemWindowInsetTop
            this.insets[2] = insets.systemWindowInsetRight
            // With left, top and right zeroed, super fits only the bottom; a 48 px bottom inset
            // stays 48 while a 72 px top becomes 0.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom))
        }
        else return insets
    }


    @SuppressLint("NewApi")
    override fun fitSystemWindows(insets: Rect): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.insets[0] = insets.left
            this.insets[1] = insets.top
            this.insets[2] = insets.right
            return super.fitSystemWindows(insets)
        } else {
            return super.fitSystemWindows(insets)
        }
    }
}
