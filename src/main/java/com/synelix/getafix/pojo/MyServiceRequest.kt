/*
 * Gson-mapped request that pairs a provider_id with lat and lon coordinates, all three held as
 * strings.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MyServiceRequest(
    @SerializedName("provider_id") var provider_id: String = "",
    @SerializedName("lat") var lat: String = "",
    @SerializedName("lon") var lon: String = ""
) : Serializable
