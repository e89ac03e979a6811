/*
 * Pairs a name with a boolean check flag mapped by Gson.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class StatusList(
    @SerializedName("name")
var name: String = "",
    @SerializedName("check")
    var check: Boolean = false
)
