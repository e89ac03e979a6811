package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The user who booked an order, as the provider's order lists carry it.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class UserDetails(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("image")
    var image: String = "",
    @SerializedName("lat")
    var lat: String = "",
    @SerializedName("lon")
    var lon: String = "",
    @SerializedName("location")
    var location: String = "",
    @SerializedName("mobile")
    var mobile: String = ""
) : Parcelable
