/*
 * Holds phone number, verification code and timestamp for login. toString prints all three,
 * including the code.
 */
package com.garsanex.zeus.common.network.request

class LoginRequest(
   // 手机号
   var mobileAccount: String?,
   // 手机验证码
   var code: String?,
   // 时间戳
   var timeStamp: String?
) {
   override fun toString(): String {
      return "LoginRequest(mobileAccount=$mobileAccount, code=$code, timeStamp=$timeStamp)"
   }
}
