/*
 * Holds the fields of an address request. Only userId, token and timeStamp must be passed; the six
 * address fields default to null when they are left out.
 */
package com.garsanex.zeus.common.network.request

class NewAddressRequest(
    var userId: String?,
    var token: String?,
    var timeStamp: String?,
    var addressUser: String? =null,
    var addressUserPhone:String?=null,
    var area:String?=null,
    var address:String?=null,
    var isDefaultAddress:String?=null,
    var userAddressId:String? = null
    ){
    /**
     * Prints every field in constructor order, token included.
     */
    override fun toString(): String {
        return "NewAddressRequest(userId=$userId, token=$token, timeStamp=$timeStamp, addressUser=$addressUser, addressUserPhone=$addressUserPhone, area=$area, address=$address, isDefaultAddress=$isDefaultAddress, userAddressId=$userAddressId)"
    }

}
