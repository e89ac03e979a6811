/*
 * Holds a country's name, dial code and code as strings mapped by Gson, each empty by default.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class Countries(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("dial_code")
    var dial_code: String = "",
    @SerializedName("code")
    var code: String = ""
)
