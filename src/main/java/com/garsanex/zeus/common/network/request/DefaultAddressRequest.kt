/*
 * Carries only the nullable id of the address to make the default.
 */
package com.garsanex.zeus.common.network.request

class DefaultAddressRequest(
    //地址id
    var userAddressId: String?
) {
    override fun toString(): String {
        return "DefaultAddressRequest(userAddressId=$userAddressId)"
    }
}
