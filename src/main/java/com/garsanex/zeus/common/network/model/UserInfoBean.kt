/*
 * Holds a user's profile fields and makes them Parcelable so Android can pass them between
 * components. writeToParcel writes nine values in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Reordering, adding or removing a
 * field must change both sides together.
 */
package com.garsanex.zeus.common.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class UserInfoBean(
    var mobileAccount: String?,
    var nickName: String?,
    var userId: String?,
    var userAvatar: String?,
    var totalBalance:Int,
    var gender:Int,
    var realName:String?,
    var birthday:String?,
    var weChat:String?
):Parcelable{
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable framework looks
         * up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoBean> = object : Parcelable.Creator<UserInfoBean> {
            override fun createFromParcel(source: Parcel): UserInfoBean = UserInfoBean(source)
            override fun newArray(size: Int): Array<UserInfoBean?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads values by position: totalBalance and gender are the fifth and sixth values, matching
     * the writeInt calls in writeToParcel.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun toString(): String {
        return "UserInfoBean(mobileAccount=$mobileAccount, nickName=$nickName, userId=$userId, userAvatar=$userAvatar, totalBalance=$totalBalance, gender=$gender, realName=$realName, birthday=$birthday)"
    }
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(mobileAccount)
        writeString(nickName)
        writeString(userId)
        writeString(userAvatar)
        writeInt(totalBalance)
        writeInt(gender)
        writeString(realName)
        writeString(birthday)
        writeString(weChat)
    }
}
