/*
 * Holds a provider company's registration, license, website and coordinates as Gson-mapped
 * strings, each defaulting to empty when a JSON key is absent.
 */
package com.synelix.getafix.pojo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProviderCompany(
    @SerializedName("provider_id")
    var provider_id: String = "",

    @SerializedName("registration_no")
    var registration_no: String = "",

    @SerializedName("website")
    var website: String = "",

    @SerializedName("license_no")
    var license_no: String = "",

    @SerializedName("lat")
    var lat: String = "",

    @SerializedName("lon")
    var lon: String = ""
):Parcelable
