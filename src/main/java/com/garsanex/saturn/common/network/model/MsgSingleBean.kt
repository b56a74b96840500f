/*
 * Holds one message's id, type, title, time, type text, status and content, each nullable and
 * defaulting to null.
 */
package com.garsanex.saturn.common.network.model

class MsgSingleBean(var msgId: String? = null,
                    var msgType: String? = null,
                    var msgTitle: String? = null,
                    var msgTime: String? = null,
                    var msgTypeText: String? = null,
                    var messageStatus: Int? = null,
                    var msgContent: String? = null
)
