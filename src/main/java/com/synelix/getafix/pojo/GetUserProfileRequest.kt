/*
 * Wraps a single user id, sent as user_id through Gson.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class GetUserProfileRequest(
    @SerializedName("user_id") var user_id:String=""
)
