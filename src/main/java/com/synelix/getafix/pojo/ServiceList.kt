/*
 * Wraps two JSON lists, service_list and sub_service_list, each defaulting to an empty list.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class ServiceList(
    @SerializedName("service_list")
    var serviceList: List<ServiceListResponse> = listOf(),
    @SerializedName("sub_service_list")
    var subCategoryList: List<SubCategoryListResponse> = listOf()
)
