/*
 * Parcelable service entry whose Kotlin names differ from its JSON keys: id maps to service_id and
 * name to service_name.
 */
package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ServiceName(
    @SerializedName("id")
    var service_id: String="",
    @SerializedName("image")
    var image: String="",
    @SerializedName("name")
    var service_name: String=""
):Parcelable
