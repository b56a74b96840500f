/*
 * Parcelable holder for six nullable strings and a box count, so an instance can travel through a
 * Parcel; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.garsanex.zeus.common.network.model

import android.os.Parcel
import android.os.Parcelable

//选中的盒子信息
class SelBoxBean(
        var boxCategoryId: String? = null,
        var lockCategoryId: String? = null,
        var boxPrice: String? = null,
        var boxName: String? = null,
        var boxPic: String? = null,
        var boxType: String? = null,
        var boxCount: Int = 0
) : Parcelable {

    /**
     * Rebuilds an instance by reading values back in exactly the order writeToParcel wrote them;
     * reordering either side would shift values into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(boxCategoryId)
        dest.writeString(lockCategoryId)
        dest.writeString(boxPrice)
        dest.writeString(boxName)
        dest.writeString(boxPic)
        dest.writeString(boxType)
        // The count is written last as an int, matching the final readInt in the Parcel
        // constructor.
        dest.writeInt(boxCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable handling looks up
         * by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SelBoxBean> = object : Parcelable.Creator<SelBoxBean> {
            override fun createFromParcel(source: Parcel): SelBoxBean {
                return SelBoxBean(source)
            }

            override fun newArray(size: Int): Array<SelBoxBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun toString(): String {
        return "SelBoxBean(boxCategoryId=$boxCategoryId, lockCategoryId=$lockCategoryId, boxPrice=$boxPrice, boxName=$boxName, boxPic=$boxPic, boxtype=$boxType, boxCount=$boxCount)"
    }


}
