/*
 * One coupon entry in a list, with id, name, end-time text and price text all kept as nullable
 * strings.
 */
package com.garsanex.zeus.common.network.model

/**
 * 优惠券列表
 */
class CouponBean(
    var userCouponId: String? = null,
    var couponName: String? = null,
    var endTimeText: String? = null,
    var priceText: String? = null
) {
    override fun toString(): String {
        return "CouponBean(userCouponId=$userCouponId, couponName=$couponName, endTimeText=$endTimeText, priceText=$priceText)"
    }
}
