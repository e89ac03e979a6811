/*
 * Sends back the otp and token from the send-OTP reply, together with the device's type, id and
 * tokens. Gson maps fcmToken to fcm_token, and the other properties keep their key names.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class VerifyMobileNumberProviderRequest(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("device_type")
    var device_type: String = "",
    @SerializedName("device_id")
    var device_id: String = "",
    @SerializedName("device_token")
    var device_token: String = "",
    @SerializedName("fcm_token")
    var fcmToken: String = "",
    @SerializedName("otp")
    var otp: String = "",
    @SerializedName("token")
    var token: String = ""
)
