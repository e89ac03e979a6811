/*
 * Carries a company's identifiers, website, service and coordinates as strings that Gson maps by
 * each @SerializedName key, and can be passed between Android components as a Parcelable.
 */
package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class Company(
    @SerializedName("user_id")
    var user_id: String = "",
    @SerializedName("provider_id")
    var provider_id: String = "",
    @SerializedName("registration_no")
    var registration_no: String = "",
    @SerializedName("license_no")
    var license_no: String = "",
    @SerializedName("website")
    var website: String = "",
    @SerializedName("service_id")
    var service_id: String = "",
    @SerializedName("lat")
    var lat: String = "",
    @SerializedName("lon")
    var lon: String = ""
): Parcelable
