/*
 * Plain holder of eight nullable strings; productOrderBoxId and sedNo have no default, so every
 * caller must pass them.
 */
package com.garsanex.zeus.common.network.model

class MyBoxBean(
        var boxPic: String? = null,
        var boxNo: String? = null,
        var myBoxName: String? = null,
        var startTimeText: String? = null,
        var surPlusDate: String? = null,
        var productOrderBoxId: String?,
        val productStorage: String? = null,
        val sedNo: String?
) {
    /**
     * Prints each property in declaration order, and a null value shows as the text null.
     */
    override fun toString(): String {
        return "MyBoxBean(boxPic=$boxPic, boxNo=$boxNo, myBoxName=$myBoxName, startTimeText=$startTimeText, surPlusDate=$surPlusDate, productOrderBoxId=$productOrderBoxId, productStorage=$productStorage, sedNo=$sedNo)"
    }
}
