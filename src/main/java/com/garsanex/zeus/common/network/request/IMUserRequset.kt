/*
 * Holds a single nullable rongYunId and nothing else.
 */
package com.garsanex.zeus.common.network.request

class IMUserRequset(
    var rongYunId: String?
) {
    override fun toString(): String {
        return "IMUserRequset(rongYunId=$rongYunId)"
    }
}
