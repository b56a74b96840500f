/*
 * Holds the userId, token and timeStamp triple, each nullable and mutable, printed by toString.
 */
package com.garsanex.zeus.common.network.request

class BaseRequset(var userId: String?, var token: String?, var timeStamp: String?) {

    override fun toString(): String {
        return "BaseRequset(userId=$userId, token=$token, timeStamp=$timeStamp)"
    }
}
