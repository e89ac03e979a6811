package com.synelix.getafix.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A provider's (or a requesting user's) profile. service and images stay ArrayLists, which
 * ProvCompanyProfileAct casts them to.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ProviderDetail(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("image")
    var image: String = "",
    @SerializedName("lat")
    var lat: String = "",
    @SerializedName("lon")
    var lon: String = "",
    @SerializedName("location")
    var location: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("mobile")
    var mobile: String = "",
    @SerializedName("visit_charge")
    var visit_charge: String = "",
    @SerializedName("company")
    var company: Company = Company(),
    @SerializedName("user_services")
    var service: ArrayList<Service> = arrayListOf(),
    @SerializedName("images")
    var images: ArrayList<ServiceImage> = arrayListOf()
) : Parcelable
