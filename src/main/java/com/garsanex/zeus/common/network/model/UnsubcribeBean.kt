/*
 * Holds a nullable freight price string and a description, printed together by toString.
 */
package com.garsanex.zeus.common.network.model

class UnsubcribeBean(
    var freightPrice: String?,
    var desc: String?
) {

    override fun toString(): String {
        return "UnsubcribeBean(freightPrice=$freightPrice, desc=$desc)"
    }

}
