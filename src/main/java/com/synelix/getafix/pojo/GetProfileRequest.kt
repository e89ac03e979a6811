/*
 * Holds mobile and provider_id strings for Gson, both empty by default; the class is Serializable.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetProfileRequest(
    @SerializedName("mobile")
    var mobile:String="",

    @SerializedName("provider_id")
    var provider_id:String=""
) : Serializable
