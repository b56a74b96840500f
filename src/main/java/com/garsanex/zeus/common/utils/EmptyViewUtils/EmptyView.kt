/*
 * Manages an overlay in a RelativeLayout that switches between a loading panel and an error panel
 * with a picture and message. addEmptyView must run first. Tapping the error panel switches to
 * loading and reports the shown type to the listener.
 */
package com.garsanex.zeus.common.utils.EmptyViewUtils

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.garsanex.zeus.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * @Description: 数据加载的空 加载中 错误 视图的视图
 * 注意使用RelativeLayout
 */
class EmptyView {

    /**
     * Null until addEmptyView runs, so every other method does nothing before then. A second
     * addEmptyView call replaces this reference and leaves the earlier view in its parent.
     */
    private var mView: View? = null
    /**
     * These are the default picture URIs for the short setErrorView overload, passed unchanged to
     * setImageURI. Callers can reassign them before showing an error.
     */
    var mNoDataPic: String = "res:///2130903046"
    var mLoadErrorPic: String = "res:///2130903058"
    var mNoNetworkPic: String = "res:///2130903058"

    /**
     * @Description: 空加载错误页面
     */
    fun addEmptyView(context: Context, rl: RelativeLayout) {
        mView = View.inflate(context, R.layout.empty_error_view, null)
        val relLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // MATCH_PARENT in both directions makes the overlay cover the whole RelativeLayout.
        rl.addView(mView, relLayoutParams)
    }

    fun setErrorView(listener: EmptyErrorClickListener,reminders: String, type: EmptyErrorType.Type) {
        setErrorView(listener, reminders, type, mNoDataPic, mLoadErrorPic, mNoNetworkPic)
    }

    /**
     * Shows the root and the error panel, hides loading, and sets the picture that matches type.
     * reminders is parsed as HTML, so any markup in it is rendered.
     */
    fun setErrorView(listener: EmptyErrorClickListener,reminders: String, type: EmptyErrorType.Type, noDataPic: String?, loadErrorPic: String?, noNetworkPic: String?) {
        mView?.run {
            findViewById<TextView>(R.id.tv_error_dec).setText(Html.fromHtml(reminders))
            findViewById<RelativeLayout>(R.id.rl_empty_root).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_empty_loading).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_empty_error).visibility = View.VISIBLE
            when (type) {
            EmptyErrorType.Type.NO_DATA ->  findViewById<SimpleDraweeView>(R.id.sdv_error_pic).setImageURI(noDataPic)
            EmptyErrorType.Type.LOAD_ERROR ->  findViewById<SimpleDraweeView>(R.id.sdv_error_pic).setImageURI(loadErrorPic)
            EmptyErrorType.Type.NO_NETWORK ->  findViewById<SimpleDraweeView>(R.id.sdv_error_pic).setImageURI(noNetworkPic)
            }
            // Each call replaces the previous click listener. A tap switches to loading first,
            // then reports the type captured by this call.
            findViewById<LinearLayout>(R.id.ll_empty_error).setOnClickListener {
                showLoadingView()
                listener.setOnClickEmptyErrorListener(type)
            }
        }
    }

    fun showLoadingView() {
        mView?.run {
            findViewById<RelativeLayout>(R.id.rl_empty_root).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_empty_error).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_empty_loading).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the whole overlay but leaves the loading panel, not the error panel, visible inside
     * it.
     */
    fun resetNormalView() {
        mView?.run {
            findViewById<RelativeLayout>(R.id.rl_empty_root).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_empty_error).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_empty_loading).visibility = View.VISIBLE
        }
    }
}
