/*
 * Holds one order record as parsed from JSON and passed between Android components. Gson fills
 * each property from the JSON key in its SerializedName, and @Parcelize generates the Parcelable
 * code so the object, with its nested user, image lists and service, can travel in an Intent or
 * Bundle. Nearly every field, ratings and coordinates included, is kept as a string.
 */
package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ProviderOrderList(
    @SerializedName("id")
    var id: String="",

    @SerializedName("user_id")
    var user_id: String="",

    @SerializedName("provider_id")
    var provider_id: String="",

    @SerializedName("service_id")
    var service_id: String="",

    @SerializedName("problem_type")
    var problem_type: String="",

    @SerializedName("description")
    var description: String="",
    @SerializedName("cost_rating")
    var cost_rating: String="",

    @SerializedName("knowldge_rating")
    var knowldge_rating: String="",

    @SerializedName("attitude_rating")
    var attitude_rating: String="",

    @SerializedName("rating")
    var rating: String="",

    @SerializedName("feedback")
    var feedback: String="",

    @SerializedName("user_token")
    var userToken: String="",

    @SerializedName("fcm_token")
    var fcmToken: String="",

    @SerializedName("device_type")
    var deviceType: String="",

    @SerializedName("is_scheduled")
    var is_scheduled: String="",

    @SerializedName("scheduled_time")
    var scheduled_time: String="",

    @SerializedName("lat")
    var lat: String="",

    @SerializedName("lon")
    var lon: String="",

    @SerializedName("status")
    var status: String="",

    @SerializedName("update_status")
    var updateStatus: Boolean = false,

    @SerializedName("update_position")
    var updatePosition: String="",

    @SerializedName("service_status")
    var service_status: String="",

    @SerializedName("service_name")
    var service_name: String="",

    @SerializedName("added_date")
    var added_date: String="",

    @SerializedName("user")
    var user: UserDetails = UserDetails(),

    @SerializedName("images")
    var images: List<ServiceImage> = listOf(),

    @SerializedName("cong_images")
    var congImages: List<ServiceImage> = listOf(),

    @SerializedName("service")
    var service: ServiceName = ServiceName(),

    ):Parcelable
