/*
 * Gson-mapped pair of user id and parent id, Java-Serializable.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserService(
    @SerializedName("user_id")
    var userId:String = "",
    @SerializedName("parent_id")
    var parentId:String = ""
):Serializable
