/*
 * Holds user id, token and a nullable page number for a paged list request.
 */
package com.garsanex.zeus.common.network.request

class FAQListRequest(
   var userId: String?,
   var token: String?,
   // 第几页
   var page: Int?
) {
   override fun toString(): String {
      return "NewsListRequest(userId=$userId, token=$token, page=$page)"
   }
}
