/*
 * Carries a provider id, an action string and bio text, each mapped to a JSON key by Gson.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All fields default to empty strings.
 */
data class ProviderMyBio(

        @SerializedName("provider_id")
        var providerId: String = "",

        @SerializedName("action")
        var action: String = "",

        @SerializedName("my_bio")
        var myBio: String = ""


) : Serializable
