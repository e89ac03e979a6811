/*
 * Gson-mapped feedback for one service request, with cost, knowledge and attitude values all kept
 * as strings.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class UserFeedbackResponse(

    @SerializedName("service_request_id")
    var serviceRequestId: String = "",
    @SerializedName("cost")
    var cost: String = "",
    @SerializedName("knowldge")
    var knowldge: String = "",
    @SerializedName("attitude")
    var attitude:String = ""


)
