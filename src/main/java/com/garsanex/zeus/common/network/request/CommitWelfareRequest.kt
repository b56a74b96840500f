/*
 * Holds a welfare order submission: credentials, order type, pickup address, time and remark.
 * listPublicProductExt gives each item type and its quantity as a TypeBean.
 */
package com.garsanex.zeus.common.network.request

import java.util.ArrayList

class CommitWelfareRequest(
   var userId: String?,
   var token: String?,

   // 订单类型
   var orderType: String?,
   // 地址id
   var takeAddressId: String?,
   // 取货时间
   var takeTimeText: String?,
   // 备注
   var remark: String?,

   var listPublicProductExt: ArrayList<TypeBean>?

) {

   class TypeBean(
      //类型
      var type: String? = null,
      //数量
      var number: Int = 0
   )

   /**
    * The item list is not part of this text.
    */
   override fun toString(): String {
      return "CommitWelfareRequest(userId=$userId, token=$token, orderType=$orderType, takeAddressId=$takeAddressId, takeTimeText=$takeTimeText, remark=$remark)"
   }
}
