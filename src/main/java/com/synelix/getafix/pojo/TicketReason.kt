/*
 * Pairs an id with a name; Gson maps both, each empty by default.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class TicketReason(
    @SerializedName("id") var id: String = "",
    @SerializedName("name") var name: String = ""
)
