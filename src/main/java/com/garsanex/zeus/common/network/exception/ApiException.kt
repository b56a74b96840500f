/*
 * Wraps a caught throwable with an error code and a settable message.
 */
package com.garsanex.zeus.common.network.exception

class ApiException(throwable: Throwable, var errorCode: Int) : RuntimeException(throwable) {
    override var message: String? = null

}
