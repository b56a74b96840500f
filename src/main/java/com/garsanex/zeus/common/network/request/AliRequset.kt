/*
 * Carries userId and sedNo, both read-only and defaulting to null.
 */
package com.garsanex.zeus.common.network.request

class AliRequset(val userId: String? = null, val sedNo: String? = null) {

    override fun toString(): String {
        return "AliRequset(sedNo=$sedNo, userId=$userId)"
    }
}
