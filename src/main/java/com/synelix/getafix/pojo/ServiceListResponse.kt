/*
 * One service entry mapped from JSON by Gson, with isSelected defaulting to false; it is
 * java.io.Serializable.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ServiceListResponse(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("isSelected")
    var isSelected: Boolean = false,
    @SerializedName("image")
    var image: String = ""
) : Serializable
