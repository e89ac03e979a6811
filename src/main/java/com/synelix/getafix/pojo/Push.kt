/*
 * Carries a flat set of chat, provider, request and notification fields that Gson maps to and from
 * JSON by the key on each property, and that can also go through Java serialization.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use;
 * a key absent from the JSON then leaves an empty string or false. Mind the paired keys: "userId"
 * fills user_Id while "user_id" fills userId, and "providerId" and "provider_id" fill separate
 * properties, so swapping a name or annotation changes which JSON key lands where.
 */
data class Push(
    @SerializedName("chatId") var chatId: String = "",
    @SerializedName("userId") var user_Id: String="",
    @SerializedName("providerId") var providerId: String="",
    @SerializedName("msgType") var msgType: String="",
    @SerializedName("sendBy") var sendBy: String="",
    @SerializedName("text") var text: String="",
    @SerializedName("userName") var userName: String="",
    @SerializedName("userOnline") var userOnline: Boolean=false,
    @SerializedName("providerOnline") var providerOnline: Boolean=false,
    @SerializedName("providerName") var providerName: String="",
    @SerializedName("userFCMToken") var userFCMToken: String="",
    @SerializedName("providerFCMToken") var providerFCMToken: String="",
    @SerializedName("ticket_id") var ticketId: String="",
    @SerializedName("picture") var picture: String="",
    @SerializedName("status") var status: String="",
    @SerializedName("updatedAt") var updatedAt: String="",
    @SerializedName("createdAt") var createdAt: String="",
    @SerializedName("title") var title: String="",
    @SerializedName("deviceType") var deviceType: String="",
    @SerializedName("body") var body: String="",
    @SerializedName("type") var type: String="",
    @SerializedName("order_type") var orderType: String="",
    @SerializedName("request_id") var requestId:String="",
    @SerializedName("provider_id") var provider_id: String="",
    @SerializedName("service_id") var service_id:String="",
    @SerializedName("added_date") var added_date:String="",
    @SerializedName("is_scheduled") var is_scheduled:String="",
    @SerializedName("service_status") var service_status:String="",
    @SerializedName("scheduled_time") var scheduled_time:String="",
    @SerializedName("user_id") var userId:String="",

    ):Serializable
