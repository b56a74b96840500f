/*
 * Holds a user id, a token, a timeStamp and a versionCode, all nullable strings, with no toString
 * override.
 */
package com.garsanex.zeus.common.network.request

class UpdateRequset(
    var userId: String?,
    var token: String?,
    var timeStamp: String?,
    var versionCode: String?
) {
}
