/*
 * Carries the details of one booked pickup and makes them Parcelable so they can pass between
 * Android components. writeToParcel writes fourteen values in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so both sides must
 * change together. Box entries travel as a list of Serializable BoxBean objects, pictures as a
 * string list, and everything else as strings.
 */
package com.garsanex.zeus.common.network.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 预约详情实体
 */
class BespeakDetailsBean(
    var sedNo: String? = null, //预约号
    var takeAddressId: String? = null, //地址id
    var boxType: String? = null, //箱类型
    var listProductOrderReturn: ArrayList<BoxBean>? = null, //箱类型实体
    var takeTime: String? = null, //取件时间
    var addressDetail: String? = null, //取件地址
    var totalPrice: String? = null, //总价
    var boxTypeText: String? = null, //箱类型名称
    var remark: String? = null, //取件备注
    var userCouponText: String? = null, //使用优惠券
    var boxTypeExt: String?, //箱数量组合描述
    var picList: ArrayList<String>? = null, //箱图片集合
    var productStorage: String?, //箱体积集合
    var priceDetailed: String? //箱价格集合
) : Parcelable {
    /**
     * Reads fields strictly in the order writeToParcel writes them; since most are strings, a
     * mismatch would not fail but would put values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        ArrayList<BoxBean>().apply {
            // readList fills a fresh ArrayList, using BoxBean's class loader to restore each
            // serialized box.
            source.readList(this, BoxBean::class.java.classLoader)
        },
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.readString(),
        source.readString()
    )

    /**
     * Serializable so that writeList can store each box inside the parcel.
     */
    class BoxBean : Serializable {
        var boxCategoryId: String? = null // 箱id
        var lockCategoryId: String? = null // 锁id
        var boxCategoryName: String? = null // 箱名字
        var lockCategoryName: String? = null // 锁名字
        var boxCount: String? = null // 箱数量
        var boxPic: String? = null // 箱图片
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(sedNo)
        writeString(takeAddressId)
        writeString(boxType)
        writeList(listProductOrderReturn)
        writeString(takeTime)
        writeString(addressDetail)
        writeString(totalPrice)
        writeString(boxTypeText)
        writeString(remark)
        writeString(userCouponText)
        writeString(boxTypeExt)
        writeStringList(picList)
        writeString(productStorage)
        writeString(priceDetailed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BespeakDetailsBean> = object : Parcelable.Creator<BespeakDetailsBean> {
            override fun createFromParcel(source: Parcel): BespeakDetailsBean = BespeakDetailsBean(source)
            override fun newArray(size: Int): Array<BespeakDetailsBean?> = arrayOfNulls(size)
        }
    }
}
