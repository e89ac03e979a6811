/*
 * Holds a mobile number and a type string, mapped to JSON by Gson and passable as Serializable.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SendOtpProvide(
    @SerializedName("mobile")
    var mobile: String = "",

    @SerializedName("type")
    var type: String = ""
) : Serializable
