/*
 * Holds one provider or user record from an order-details JSON response for Gson to parse, with
 * each @SerializedName binding a property to its JSON key, mostly snake_case. Flags such as
 * is_scheduled and is_premium, the lat and lon coordinates, visit_charge and counts are all typed
 * as String, so any caller that needs a boolean or number must parse them itself. Every property
 * is a var, so code can change fields after parsing.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can call it,
 * which leaves keys missing from the JSON as empty strings, empty lists or newly built nested
 * objects rather than null.
 */
data class UserProviderOrderDetails(
        @SerializedName("id")
        var id: String = "",

        @SerializedName("name")
        var name: String = "",

        @SerializedName("mobile")
        var mobile: String = "",

        @SerializedName("location")
        var location: String = "",

        @SerializedName("email")
        var email: String = "",

        @SerializedName("provider_token")
        var providerToken: String = "",

        @SerializedName("fcm_token")
        var fcmToken: String = "",

        @SerializedName("device_type")
        var deviceType: String = "",

        @SerializedName("image")
        var image: String = "",

        @SerializedName("is_scheduled")
        var is_scheduled: String = "",

        @SerializedName("scheduled_time")
        var scheduled_time: String = "",


        @SerializedName("added_date")
        var added_date: String = "",


        @SerializedName("is_premium")
        var is_premium: String = "",

        @SerializedName("is_available")
        var is_available: String = "",

        @SerializedName("is_user")
        var is_user: String = "",

        @SerializedName("is_individual")
        var is_individual: String = "",

        @SerializedName("lat")
        var lat: String = "",

        @SerializedName("lon")
        var lon: String = "",

        @SerializedName("is_company")
        var is_company: String = "",

        @SerializedName("visit_charge")
        var visit_charge: String = "",


        @SerializedName("created_on")
        var created_on: String = "",

        @SerializedName("company")
        var company: ProviderCompany = ProviderCompany(),

        @SerializedName("rating")
        var rating: String = "",

        @SerializedName("images")
        var images: List<ServiceImage> = emptyList(),

        @SerializedName("service")
        var service: ServiceName = ServiceName(),

        @SerializedName("user_services")
        var userServices: List<Service> = emptyList(),

        @SerializedName("my_bio")
        var myBio: String = "",

        @SerializedName("total_jobs_done")
        var total_jobs_done: String = ""


)
