/*
 * Carries availability, email and request count from JSON, with availability kept as text rather
 * than as a Boolean.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Status(
    @SerializedName("is_available")
    var isAvailable: String = "",
    @SerializedName("email")
    var email :String = "",
    @SerializedName("request_count")
    var requestCount : Int = 0
):Serializable
