/*
 * Maps providerId to the JSON key provider_id for Gson, empty by default.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class GetProviderRequest(
    @SerializedName("provider_id")
    var providerId:String = ""

)
