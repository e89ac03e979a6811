/*
 * Describes a service by id, user id, name and coordinates, read from JSON by Gson and passed
 * between Android components as a Parcelable.
 */
package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so the lint warning about a missing CREATOR is
 * suppressed; lat and lon are kept as strings.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Service(
    @SerializedName("service_id")
    var service_id: String = "",
    @SerializedName("user_id")
    var user_id: String = "",
    @SerializedName("service_name")
    var service_name: String= "",
    @SerializedName("lon")
    var lon: String= "",
    @SerializedName("lat")
    var lat: String= "")
        : Parcelable
