/*
 * Describes one subcategory entry, with its ID, name, selection flag, parent ID and image string
 * each bound to a JSON key by Gson.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubCategoryListResponse(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("isSelected")
    var isSelected: Boolean = false,
    @SerializedName("parent_id")
    var parentId: String = "",
    @SerializedName("image")
    var image: String = ""


) : Serializable
