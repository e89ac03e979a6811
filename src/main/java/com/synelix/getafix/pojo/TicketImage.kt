/*
 * Pairs an id with an image value; Gson maps both, each empty by default.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class TicketImage(
    @SerializedName("id") var id: String = "",
    @SerializedName("image") var image: String = ""
)
