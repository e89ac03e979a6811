/*
 * Serializable payload pairing a recipient string with a Notification, which Gson writes under the
 * keys "to" and "notification".
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class iOSCloudMessage(
    @SerializedName("to")
    var to: String = "",
        @SerializedName("notification")
    var notification : Notification = Notification()
): Serializable
