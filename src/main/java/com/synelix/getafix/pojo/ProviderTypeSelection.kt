/*
 * Pairs a provider id with a type string under Gson's snake_case JSON keys.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class ProviderTypeSelection(
    @SerializedName("provider_id")
    var provider_id: String = "",

    @SerializedName("type")
    var type: String = ""
)
