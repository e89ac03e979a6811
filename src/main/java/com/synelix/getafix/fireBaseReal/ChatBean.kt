/*
 * Holds one chat between a user and a provider: names, online flags, push tokens, message type and
 * timestamps.
 */
package com.synelix.getafix.fireBaseReal

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which
 * Firebase needs to rebuild this from a snapshot.
 */
data class ChatBean(var chatId: String =  "",
                    var userId: String =  "",
                    var providerId: String =  "",
                    var msgType: String = "",
                   var text: String =  "",
                    var userName: String =  "",
                    var userOnline: Boolean =  true,
                    var providerOnline: Boolean =  true,
                    var providerName: String =  "",
                    var userFCMToken: String =  "",
                    var providerFCMToken: String =  "",
                    var picture: String = "",
                   var status: String =  "",
                   var updatedAt: String =  "",
                   var createdAt: String =  "") : Serializable {
}
