/*
 * Holds a user, service and location as a Gson-mapped request body.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Also Java-Serializable; lat and lon are strings, not numbers.
 */
data class GetProvidersRequest(
    @SerializedName("user_id") var user_id: String="",
    @SerializedName("service_id") var service_id: String="",
    @SerializedName("lat") var lat: String="",
    @SerializedName("lon") var lon: String=""
):Serializable
