/*
 * Holds four Gson-mapped ids, each empty by default; only requestId's Kotlin name differs from its
 * snake_case JSON key request_id.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetProviderDetailsRequest(

    @SerializedName("user_id")
    var user_id:String="",

    @SerializedName("service_id")
    var service_id:String="",

    @SerializedName("request_id")
    var requestId:String="",
    
    @SerializedName("provider_id")
    var provider_id:String=""

):Serializable
