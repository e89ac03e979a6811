/*
 * Serializable notification payload holding body, title and tag strings.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Notification(
    @SerializedName("body") var body: String = "",
    @SerializedName("title") var title: String = "",
    @SerializedName("tag") var tag: String = "",
    @SerializedName("data") var additionalData: String = ""
): Serializable
