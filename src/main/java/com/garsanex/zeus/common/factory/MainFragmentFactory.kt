/*
 * Builds and caches the two main tab fragments by position, returns the cached set as a list, and
 * can clear the cache so later calls make new instances.
 */
package com.garsanex.zeus.common.factory

import com.garsanex.zeus.base.BaseFragment
import com.garsanex.zeus.base.BaseFragmentFactory
import com.garsanex.zeus.view.fragment.HomeFragment
import com.garsanex.zeus.view.fragment.MineFragment

object MainFragmentFactory : BaseFragmentFactory(){

    private val fragmentList = ArrayList<BaseFragment>()
    private val fragmentMap = HashMap<Int, BaseFragment>()

    override fun createFragment(position: Int): BaseFragment {

        // Reuses the cached fragment, so each position keeps one instance.
        var fragment: BaseFragment? = fragmentMap[position]
        if (fragment == null) {
            when (position) {
                0 -> fragment = HomeFragment() //首页
                1 -> fragment = MineFragment() //我的页面
            }
            // Only positions 0 and 1 create a fragment, and the !! requires one.
            fragmentMap[position] = fragment!!
        }
        return fragment
    }

    override fun createFragment(position: Int, type: Int): BaseFragment? {
        return null
    }

    fun getFragmentList(): ArrayList<BaseFragment>{
        // Rebuilt from the map on each call, so the list order follows map iteration.
        fragmentList.clear()
        for (fragment in fragmentMap.values) {
            fragmentList.add(fragment)
        }
        return fragmentList
    }

    fun remove() {
        fragmentMap.clear()
        fragmentList.clear()
    }
}
