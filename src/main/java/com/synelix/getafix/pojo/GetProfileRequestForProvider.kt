/*
 * Wraps one provider_id string for Gson, empty by default; Serializable.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetProfileRequestForProvider(
    @SerializedName("provider_id")
    var provider_id:String=""
):Serializable
