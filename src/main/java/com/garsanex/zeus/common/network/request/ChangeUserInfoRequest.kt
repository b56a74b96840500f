/*
 * Holds the fields of a profile-change request. They can be set one by one or all at once, and the
 * class is Parcelable so instances can travel through Android Parcel APIs via CREATOR.
 */
package com.garsanex.zeus.common.network.request

import android.os.Parcel
import android.os.Parcelable

class ChangeUserInfoRequest() :Parcelable {
   // 用户id
   var userId: String? = null

   // token
   var token: String? = null

   // 当前时间戳
   var timeStamp: String? = null

   // 昵称
   var nickName: String? = null

   // 性别
   var gender: Int = 0

   var mobileAccount: String? = null


   /**
    * Fills every field in one call. userId, token and timeStamp take non-null arguments here,
    * though the properties themselves accept null.
    */
   constructor(userId: String,
                               token: String,
                               timeStamp: String,
                               nickName: String?,
                               gender: Int,
                               mobileAccount: String?) : this() {
      this.userId = userId
      this.token = token
      this.timeStamp = timeStamp
      this.nickName = nickName
      this.gender = gender
      this.mobileAccount = mobileAccount
   }

   // 不从 Parcel 中读取任何字段
   constructor(source: Parcel) : this() {
   }

   override fun toString(): String {
      return "ChangeUserInfoRequest(userId=$userId, token=$token, timeStamp=$timeStamp, nickName=$nickName, gender=$gender, mobileAccount=$mobileAccount)"
   }

   /**
    * Returns 0, so no special contents such as file descriptors are reported.
    */
   override fun describeContents(): Int {
      return 0
   }

   // 不向 Parcel 写入任何字段
   override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

   }

   companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<ChangeUserInfoRequest> = object : Parcelable.Creator<ChangeUserInfoRequest> {
         override fun createFromParcel(source: Parcel): ChangeUserInfoRequest = ChangeUserInfoRequest(source)
         override fun newArray(size: Int): Array<ChangeUserInfoRequest?> = arrayOfNulls(size)
      }
   }
}
