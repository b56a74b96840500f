package com.garsanex.zeus.base

/**
 * Builds the fragments of a paged screen by position.
 */
abstract class BaseFragmentFactory {

    abstract fun createFragment(position: Int): BaseFragment

    abstract fun createFragment(position: Int, type: Int): BaseFragment?
}
