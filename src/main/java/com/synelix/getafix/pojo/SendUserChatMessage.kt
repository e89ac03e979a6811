/*
 * Bundles a user id, a ticket id and message text, each mapped to a snake_case JSON key by Gson.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class SendUserChatMessage(
    @SerializedName("user_id")
    var user_id: String = "",
    @SerializedName("ticket_id")
    var ticket_id: String = "",
    @SerializedName("message")
    var message: String = "")
