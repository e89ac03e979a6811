/*
 * Describes one map entry with double coordinates, name, address, ids and image, mapped by Gson.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

/**
 * Longitude is the property long; coordinates default to 0.0.
 */
data class GoogleMapList(
        @SerializedName("lat")var lat: Double=0.0,
        @SerializedName("long") var long:Double=0.0,
        @SerializedName("name") var name:String="",
        @SerializedName("address") var address:String="",
        @SerializedName("service_id") var serviceId:String="",
        @SerializedName("provider_id") var providerId:String="",
        @SerializedName("image") var image:String=""


        )
