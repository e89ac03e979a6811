/*
 * Plain chat message record whose fields all default to empty strings; it is Serializable.
 */
package com.synelix.getafix.fireBaseReal

import java.io.Serializable

data class Message(var chatId: String = "",
    var senderId: String = "",
    var msgType: String = "",
    var text: String = "",
    var picture: String = "",
    var createdAt: String = ""):Serializable
