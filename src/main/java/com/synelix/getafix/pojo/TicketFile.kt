/*
 * Pairs an ID with an image string, both defaulting to empty.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class TicketFile(
    @SerializedName("id")var id:String="",
    @SerializedName("image")var image:String=""
)
