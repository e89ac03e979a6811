/*
 * Describes a ticket body whose property names differ from its JSON keys.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * For example, subject goes out as title, description as message.
 */
data class GetUserTicketRequest(

        @SerializedName("user_id")var  userId: String = "",
        @SerializedName("subject_id") var reasonId: String ="",
        @SerializedName("title") var subject: String = "",
        @SerializedName("message") var description: String = "",
        @SerializedName("image")  var images: String=""

)
