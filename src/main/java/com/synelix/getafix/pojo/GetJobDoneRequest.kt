/*
 * Pairs provider_id and request_id strings for Gson, both empty by default.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class GetJobDoneRequest (

    @SerializedName("provider_id")
    var providerId:String="",

    @SerializedName("request_id")
    var request_id:String=""
)
