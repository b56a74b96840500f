/*
 * Defines the three states the error panel can show: EmptyView picks a picture for each Type
 * value, and listeners receive the tapped Type.
 */
package com.garsanex.zeus.common.utils.EmptyViewUtils

/**
 * @Description: 进行空错误页面类型区分的常量类
 */
object EmptyErrorType {
    private const val NO_DATA: Int = 1
    private const val LOAD_ERROR: Int = 2
    private const val NO_NETWORK: Int = 3

    enum class Type {
        /**
         * 没有数据
         */
        NO_DATA,
        /**
         * 加载错误
         */
        LOAD_ERROR,
        /**
         * 没有网络
         */
        NO_NETWORK
    }
}
