/*
 * Carries a server-reported message and error code; the message also goes to RuntimeException.
 */
package com.garsanex.zeus.common.network.exception

class ServerException(override var message: String, var errorCode: Int) : RuntimeException(message) {
}
