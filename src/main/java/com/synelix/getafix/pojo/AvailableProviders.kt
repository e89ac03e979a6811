package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * One provider of a service near the user; provider_detail.is_company is "0" for individuals.
 */
data class AvailableProviders(
    @SerializedName("provider_id")
    var provider_id: String = "",
    @SerializedName("service_id")
    var serviceId: String = "",
    @SerializedName("user_id")
    var user_id: String = "",
    @SerializedName("lat")
    var lat: String = "",
    @SerializedName("lon")
    var lon: String = "",
    @SerializedName("provider_detail")
    var provider_detail: UserProviderOrderDetails = UserProviderOrderDetails()
)
