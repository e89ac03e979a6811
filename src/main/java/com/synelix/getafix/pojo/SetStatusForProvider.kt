/*
 * Pairs a provider ID with a status string, serialized by Gson under snake_case keys.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetStatusForProvider(
    @SerializedName("provider_id")
    var provider_id: String = "",
    @SerializedName("status")
    var status: String = ""
) : Serializable
