/*
 * Gson-mapped request body that carries a single provider_id, which defaults to an empty string.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MyBookingRequest(
    @SerializedName("provider_id") var provider_id: String = ""
) : Serializable
