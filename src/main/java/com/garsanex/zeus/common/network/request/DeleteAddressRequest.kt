/*
 * Carries only the id, possibly null, of the address to delete.
 */
package com.garsanex.zeus.common.network.request

class DeleteAddressRequest(
    //地址id
    var userAddressId: String?
) {
    override fun toString(): String {
        return "DeleteAddressRequest(userAddressId=$userAddressId)"
    }
}
