package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * A new account may have no name or image yet, and the server may send them as null.
 */
data class VerifyOtpProvideResponse(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("image")
    var image: String? = "",
    @SerializedName("mobile")
    var mobile: String = "",
    @SerializedName("device_id")
    var device_id: String = "",
    @SerializedName("security_token")
    var security_token: String = ""
)
