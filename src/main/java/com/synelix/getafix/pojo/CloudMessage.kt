/*
 * Wraps a Notification payload and its recipient string under the Gson keys to and data.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CloudMessage(
    @SerializedName("to")
    var to: String = "",
    @SerializedName("data")
    var data: Notification = Notification(),
) : Serializable
