/*
 * Holds the box and lock choices returned by the network: a rule text plus a list of lock
 * categories and a list of box categories. The outer class is a plain holder and is not Parcelable
 * itself, while each category class is, so single entries can be passed between components. Each
 * category writes its fields in a fixed order and reads them back in the same order through its
 * Parcel constructor, which its CREATOR calls.
 */
package com.garsanex.zeus.common.network.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 箱、锁 返回实体
 */
class BoxAndLockBean {
    var boxRule: String? = null //箱规则描述
    var listlockCategory: List<ListlockCategoryBean>? = null
    var listBoxCategory: List<ListBoxCategoryBean>? = null

    /**
     * Ids and prices are Ints, so they default to 0 and are written with writeInt, not
     * writeString.
     */
    class ListlockCategoryBean(
        var lockCategoryId: Int = 0,
        var lockName: String? = null,
        var lockDesc: String? = null,
        var lockPrice: Int = 0
        ) : Parcelable {
        /**
         * Reads int, string, string, int, mirroring writeToParcel; the two strings must keep their
         * order or name and description swap.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(lockCategoryId)
            writeString(lockName)
            writeString(lockDesc)
            writeInt(lockPrice)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ListlockCategoryBean> = object : Parcelable.Creator<ListlockCategoryBean> {
                override fun createFromParcel(source: Parcel): ListlockCategoryBean = ListlockCategoryBean(source)
                override fun newArray(size: Int): Array<ListlockCategoryBean?> = arrayOfNulls(size)
            }
        }
    }

    class ListBoxCategoryBean(
        var boxCategoryId: String? = null,
        var boxClass: String? = null,
        var boxName: String? = null,
        var boxCategoryDesc: String? = null, //箱描述
        var boxSize: String? = null, //箱大小,小中大
        var boxType: String? = null, //箱类型
        var boxTypeText: String? = null, //箱类型名称，用于展示
        var orderType: String? = null, //0-自由快递，1-批量快递
        var boxPrice: String? = null, //箱价格
        var boxPic: String? = null //箱预览图片
    ) : Parcelable {
        /**
         * All ten values are strings, so a reordering here or in writeToParcel would not throw but
         * would silently shift values into other fields.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(boxCategoryId)
            writeString(boxClass)
            writeString(boxName)
            writeString(boxCategoryDesc)
            writeString(boxSize)
            writeString(boxType)
            writeString(boxTypeText)
            writeString(orderType)
            writeString(boxPrice)
            writeString(boxPic)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ListBoxCategoryBean> = object : Parcelable.Creator<ListBoxCategoryBean> {
                override fun createFromParcel(source: Parcel): ListBoxCategoryBean = ListBoxCategoryBean(source)
                override fun newArray(size: Int): Array<ListBoxCategoryBean?> = arrayOfNulls(size)
            }
        }
    }
}
