/*
 * Pairs a user id with a ticket id for Gson serialization.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class GetUserChatMessage(
    @SerializedName("user_id")var user_id:String="",
    @SerializedName("ticket_id") var ticket_id:String=""
)
