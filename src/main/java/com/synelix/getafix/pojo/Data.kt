/*
 * Carries eight string fields that Gson maps to JSON keys spelled like the property names; each
 * defaults to an empty string, so Data() needs no arguments, and it is Serializable.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data(

    @SerializedName("chatId")
    var chatId: String = "",

    @SerializedName("userId")
    var userId: String = "",

    @SerializedName("providerId")
    var providerId: String = "",

    @SerializedName("deviceType")
    var deviceType: String = "",

    @SerializedName("body")
    var body:String="",

    @SerializedName("userName")
    var userName:String = "",

    @SerializedName("providerName")
    var providerName:String = "",

    @SerializedName("type")
    var type:String = ""

) : Serializable
