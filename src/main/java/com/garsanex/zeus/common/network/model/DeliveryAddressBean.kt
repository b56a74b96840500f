/*
 * Carries a delivery address as six nullable strings and makes it Parcelable so Android can pass
 * it between components. writeToParcel and the Parcel constructor handle the fields positionally
 * in the same order; CREATOR rebuilds instances through that constructor.
 */
package com.garsanex.zeus.common.network.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 配送地址 列表
 */
class DeliveryAddressBean(
    var addressUser: String? = null,
    var addressUserPhone: String? = null,
    var area: String? = null,
    var address: String? = null,
    var isDefaultAddress: String? = null,
    var userAddressId: String? = null
) : Parcelable {

    /**
     * Reads the six strings in exactly writeToParcel's order; swapping either side shifts every
     * later field into the wrong property.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun toString(): String {
        return "DeliveryAddressBean(addressUser=$addressUser, addressUserPhone=$addressUserPhone, area=$area, address=$address, isDefaultAddress=$isDefaultAddress, userAddressId=$userAddressId)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(addressUser)
        writeString(addressUserPhone)
        writeString(area)
        writeString(address)
        writeString(isDefaultAddress)
        writeString(userAddressId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryAddressBean> = object : Parcelable.Creator<DeliveryAddressBean> {
            override fun createFromParcel(source: Parcel): DeliveryAddressBean = DeliveryAddressBean(source)
            override fun newArray(size: Int): Array<DeliveryAddressBean?> = arrayOfNulls(size)
        }
    }
}
