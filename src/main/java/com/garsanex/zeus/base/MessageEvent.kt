package com.garsanex.zeus.base

/**
 * Event posted through RxBus: tag is one of the Constant event codes and t is its payload.
 */
class MessageEvent(val tag: Int, val t: Any) {
    override fun toString(): String {
        return "MessageEvent(tag=$tag, t=$t)"
    }
}
