/*
 * Shared integer error codes: 0 for success, 1000 to 1003 for unknown, parse, network and protocol
 * failures.
 */
package com.garsanex.zeus.common.network.exception

interface ErrorType {
    companion object {

        /**
         * 请求成功
         */
        val SUCCESS = 0
        /**
         * 未知错误
         */
        val UNKNOWN = 1000
        /**
         * 解析错误
         */
        val PARSE_ERROR = 1001
        /**
         * 网络错误
         */
        val NETWORD_ERROR = 1002
        /**
         * 协议错误
         */
        val HTTP_ERROR = 1003
    }
}
