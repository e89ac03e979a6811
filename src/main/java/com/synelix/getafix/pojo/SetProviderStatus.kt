/*
 * Maps the JSON key request_id to the Kotlin property requets_id, so Kotlin code must use that
 * spelling; other fields keep their key names.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetProviderStatus (
    @SerializedName("provider_id")
    var provider_id: String = "",
    @SerializedName("request_id")
    var requets_id: String = "",
    @SerializedName("service_status")
    var service_status: String = "",
    @SerializedName("string")
    var string: String = ""
) : Serializable
