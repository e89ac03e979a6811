/*
 * Gson-mapped set of string ids for a service, user and provider, marked Serializable for Java
 * object serialization.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserProviderDetialsRequest(
    @SerializedName("service_id")
    var serviceId:String = "",
    @SerializedName("user_id")
    var userId:String = "",
    @SerializedName("provider_id")
    var providerId:String = ""
):Serializable
