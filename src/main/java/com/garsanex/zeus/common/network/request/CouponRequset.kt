/*
 * Holds user id, token and a page number for coupon requests. The page is kept as a String.
 */
package com.garsanex.zeus.common.network.request

class CouponRequset(
   var userId: String?,
   var token: String?,
   var page: String?
) {
   override fun toString(): String {
      return "CouponRequset(userId=$userId, token=$token)"
   }
}
