/*
 * Carries a user's edited profile to the backend. Gson writes each property under its
 * SerializedName key, and every value, coordinates included, is a string that defaults to empty.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class UpdateUserProfileRequest(
    @SerializedName("user_id") var user_id: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("image") var image: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("location") var location: String = "",
    @SerializedName("lat") var lat: String = "",
    @SerializedName("lon") var lon: String = ""
)
