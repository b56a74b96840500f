package com.garsanex.zeus.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of the pages hosted by a BaseActivity. The layout of getLayoutView() is inflated, then
 * initView() and initData() run once the view exists, so synthetic views can be used in both.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {

    abstract fun getLayoutView(): Int?

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutView() ?: return null
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onClick(v: View) {

    }

    /**
     * Null while the fragment is not attached.
     */
    fun getBaseActivity(): BaseActivity? {
        return activity as BaseActivity?
    }

    fun startActivity(clazz: Class<*>) {
        startActivity(Intent(activity, clazz))
    }
}
