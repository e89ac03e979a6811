/*
 * Models one chat message that Gson reads, including its attached images.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor; keys absent from the JSON
 * keep these defaults.
 */
data class ChatList(
    @SerializedName("ticket_id")
    var ticketId: String = "",
    @SerializedName("id")
    var id: String = "",
    @SerializedName("message")
    var message: String = "",
    @SerializedName("send_by")
    var sendBy: String = "",
    @SerializedName("created_at")
    var createdAt: String = "",
    @SerializedName("status")
    var status: String = "",
    @SerializedName("image")
    var image:List<TicketImage>  = emptyList())
