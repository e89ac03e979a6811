/*
 * Holds one help ticket as Gson maps it from JSON, including a list of TicketImage entries.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so the class can be built with no arguments; image starts as an
 * empty list.
 */
data class NeedHlpList(
    @SerializedName("ticket_id") var ticketId : String = "",
    @SerializedName("user_id") var userId : String = "",
    @SerializedName("message") var message : String = "",
    @SerializedName("subject") var subject : String = "",
    @SerializedName("created_at") var createdAt : String = "",
    @SerializedName("status") var status : String = "",
    @SerializedName("image") var image : List<TicketImage> = listOf()

)
