/*
 * Holds a flag and a position, where property status maps to the JSON key "update", not "status".
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StatusUpdate(
    @SerializedName("update")
    var status: Boolean = false,
    @SerializedName("position")
    var position: Int = 0
):Serializable
