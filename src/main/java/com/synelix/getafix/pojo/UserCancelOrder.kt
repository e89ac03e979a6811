/*
 * Gson writes userId and requetsId under the keys user_id and request_id.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class UserCancelOrder(
    @SerializedName("user_id") var userId: String = "",
    @SerializedName("request_id") var requetsId: String = ""
)
