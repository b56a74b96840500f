/*
 * Carries the data for submitting a booking order: credentials, pickup address and time, storage
 * days, coupon, remark, order and box types, plus lists of boxes, picture ids and storage ids.
 */
package com.garsanex.zeus.common.network.request

import java.util.ArrayList

class CommitBespeakRequest(
   var userId: String?,
   var token: String?,
   // 列表
   var listProductOrderDetail: ArrayList<BoxBean>?,
   // 地址id
   var takeAddressId: String?,
   // 取货时间
   var takeTimeText: String?,
   // 寄存天数
   var stroeDays: String?,
   // 优惠券id
   var userCouponId: String?,
   // 备注
   var remark: String?,
   // 取货时间戳
   var startTime: String?,
   // 订单类型
   var orderType: String?,
   var boxType: String?,
   // 图片列表
   var picIds: ArrayList<Long>?,
   // 仓储ID列表
   var listStorageId: ArrayList<Long>?

) {
    /**
     * One box entry in listProductOrderDetail. boxClass has no default, so it must always be
     * passed.
     */
    class BoxBean(
            //子id
        var boxCategoryId: String? = null,
            //类
        var lockCategoryId: String? = null,
            //数量
        var boxCount: Int = 0,
            //主类
        var boxClass: String?
    ) {
        override fun toString(): String {
            return "BoxBean(boxCategoryId=$boxCategoryId, lockCategoryId=$lockCategoryId, boxCount=$boxCount, boxClass=$boxClass)"
        }
    }
}
