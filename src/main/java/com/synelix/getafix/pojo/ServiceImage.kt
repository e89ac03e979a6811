/*
 * Holds one provider image record that Gson fills from its JSON keys; upload defaults to true.
 */
package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so the lint check for a missing CREATOR is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ServiceImage(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("provider_id")
    var provider_id: String = "",
    @SerializedName("image")
    var image: String = "",
    @SerializedName("upload")
    var upload: Boolean = true
) : Parcelable
