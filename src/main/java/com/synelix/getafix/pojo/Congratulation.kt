/*
 * Pairs a provider id and a request id with a files string, mapped by Gson and Serializable so it
 * can go into an Intent extra.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The property requets_id is filled from, and written to, the JSON key request_id.
 */
data class Congratulation(
    @SerializedName("provider_id")
    var provider_id: String = "",
    @SerializedName("request_id")
    var requets_id: String = "",
    @SerializedName("files")
    var files: String = ""
):Serializable
