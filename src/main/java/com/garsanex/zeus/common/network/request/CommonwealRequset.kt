/*
 * Holds the order type, token, fund name and page number sent as one paged request. Every field
 * may be null.
 */
package com.garsanex.zeus.common.network.request

class CommonwealRequset(
   // 订单类型
   var orderType: String?,
   var token: String?,
   // 公益基金名称
   var publicWelfateFundName: String?,
   // 第几页
   var page: Int?
) {
    override fun toString(): String {
        return "CommonwealRequset(orderType=$orderType, token=$token, publicWelfateFundName=$publicWelfateFundName, page=$page)"
    }
}
