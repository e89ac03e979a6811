/*
 * Carries one booking record between JSON and Android screens: Gson fills each property from the
 * JSON key named in its @SerializedName, and @Parcelize generates the Parcelable code that passes
 * the object through Intents or Bundles. Every scalar, including ratings, coordinates and flags,
 * is kept as a String and defaults to empty. The nested user, service detail and image list
 * default to empty objects. Because every parameter has a default, Kotlin also emits a no-argument
 * constructor, so absent keys keep these defaults.
 */
package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MyProviderBooking(@SerializedName("id") var id: String = "",
                             @SerializedName("user_id") var user_id: String = "",
                             @SerializedName("provider_id") var provider_id: String = "",
                             @SerializedName("service_id") var service_id: String = "",
                             @SerializedName("problem_type") var problem_type: String = "",
                             @SerializedName("description") var description: String = "",
                             @SerializedName("cost_rating") var cost_rating: String = "",
                             @SerializedName("knowldge_rating") var knowldge_rating: String = "",
                             @SerializedName("attitude_rating") var attitude_rating: String = "",
                             @SerializedName("rating") var rating: String = "",
                             @SerializedName("feedback") var feedback: String = "",
                             @SerializedName("is_scheduled") var is_scheduled: String = "",
                             @SerializedName("scheduled_time") var scheduled_time: String = "",
                             @SerializedName("lat") var lat: String = "",
                             @SerializedName("lon") var lon: String = "",
                             @SerializedName("status") var status: String = "",
                             @SerializedName("added_date") var added_date: String = "",
                             @SerializedName("distance") var distance: String = "",
                             @SerializedName("user") var user: ProviderDetail = ProviderDetail(),
                             @SerializedName("service_detail") var service: ServiceName = ServiceName(),
                             @SerializedName("images") var images: List<ServiceImage> = emptyList()) : Parcelable
