/*
 * Wraps one nullable boxPriceDetail string with a readable toString.
 */
package com.garsanex.zeus.common.network.model

class BoxDiscountBean(var boxPriceDetail: String?) {

    override fun toString(): String {
        return "BoxDiscountBean(boxPriceDetail=$boxPriceDetail)"
    }
}
