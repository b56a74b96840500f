/*
 * Mutable holder of seven nullable strings; orderType is the only one without a default, so it
 * must always be supplied.
 */
package com.garsanex.zeus.common.network.model

class MyOrdersBean(var goodsPic: String? = null,
                   var sedNo: String? = null,
                   var orderStatus: String? = null,
                   var takeTimeText: String? = null,
                   var orderStatusText: String? = null,
                   var sumName: String? = null,
                   var orderType: String?) {
    /**
     * Interpolates all seven properties in declaration order, and nulls appear as null.
     */
    override fun toString(): String {
        return "MyOrdersBean(goodsPic=$goodsPic, sedNo=$sedNo, orderStatus=$orderStatus, takeTimeText=$takeTimeText, orderStatusText=$orderStatusText, sumName=$sumName, orderType=$orderType)"
    }
}
