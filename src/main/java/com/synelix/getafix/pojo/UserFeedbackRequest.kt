/*
 * Sends the knowledge, attitude and cost values and the feedback text for one service request, all
 * as strings. Gson maps serviceRequestId to service_request_id.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class UserFeedbackRequest(
    @SerializedName("service_request_id") var serviceRequestId: String = "",
    @SerializedName("knowledge") var knowledge: String = "",
    @SerializedName("attitude") var attitude: String = "",
    @SerializedName("cost") var cost: String = "",
    @SerializedName("feedback") var feedback: String = ""
)
