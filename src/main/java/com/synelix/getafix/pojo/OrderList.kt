/*
 * Holds one order record as read from JSON by Gson, with each field bound to its snake_case key by
 * @SerializedName, nested provider details and a list of service images.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also makes a no-argument constructor, and keys absent
 * from the JSON keep their defaults. Ratings, flags, coordinates and dates stay strings, so
 * callers must parse them and cope with empty values.
 */
data class OrderList(
    @SerializedName("id") var id: String = "",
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
    @SerializedName("service_status") var service_status: String = "",
    @SerializedName("added_date") var added_date: String = "",
    @SerializedName("provider") var provider: ProviderDetail? = ProviderDetail(),
    @SerializedName("images") var images: List<ServiceImage> = listOf()
)
