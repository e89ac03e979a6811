/*
 * Holds the fields of a service booking for Gson to map to and from JSON. Every field is a String
 * that defaults to empty. Implementing Serializable lets an instance pass through Java
 * serialization.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON keys is_scheduled and scheduled_time map to isSchedule and scheduledTime, so renaming
 * those properties keeps the JSON names; lat and lon stay Strings.
 */
data class BookProviderService(
        @SerializedName("user_id")
        var user_id: String="",

        @SerializedName("service_id")
        var service_id: String="",

        @SerializedName("provider_id")
        var provider_id: String="",
        @SerializedName("problem_type")
        var problem_type: String="",
        @SerializedName("description")
        var description: String="",

        @SerializedName("files")
        var files: String="",

        @SerializedName("lat")
        var lat: String="",
        @SerializedName("lon")
        var lon: String="",
        @SerializedName("is_scheduled")
        var isSchedule: String="",
        @SerializedName("scheduled_time")
        var scheduledTime: String=""
): Serializable
