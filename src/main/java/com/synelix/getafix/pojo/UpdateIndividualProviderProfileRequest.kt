package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * services and files are comma-separated lists of service ids and image URLs.
 */
data class UpdateIndividualProviderProfileRequest(
    @SerializedName("provider_id") var provider_id: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("image") var image: String = "",
    @SerializedName("location") var location: String = "",
    @SerializedName("lat") var lat: String = "",
    @SerializedName("lon") var lon: String = "",
    @SerializedName("visit_charge") var visit_charge: String = "",
    @SerializedName("services") var services: String = "",
    @SerializedName("files") var files: String = ""
)
