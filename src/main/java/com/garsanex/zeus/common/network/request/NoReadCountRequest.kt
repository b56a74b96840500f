/*
 * Carries only a nullable user id, with no token and no toString override.
 */
package com.garsanex.zeus.common.network.request

class NoReadCountRequest(
    var userId: String?
) {
}
