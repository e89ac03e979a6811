/*
 * Gson-mapped, Serializable record of a user's service, with its name and location.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserServices(
    @SerializedName("user_id")
    var user_id:String = "",
    @SerializedName("service_id")
    var service_id:String = "",
    @SerializedName("lat")
    var lat:String = "",
    @SerializedName("lon")
    var lon:String = "",
    @SerializedName("service_name")
    var service_name:String = ""
):Serializable
