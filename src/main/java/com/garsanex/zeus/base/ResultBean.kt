package com.garsanex.zeus.base

/**
 * Envelope of every server reply: errcode 0 is success, message is the server's text and data the
 * payload (null when the reply has none).
 */
class ResultBean<T>(
        var errcode: Int = 0,
        var message: String? = null,
        var data: T? = null
) {
    override fun toString(): String {
        return "ResultBean(errcode=$errcode, message=$message, data=$data)"
    }
}
