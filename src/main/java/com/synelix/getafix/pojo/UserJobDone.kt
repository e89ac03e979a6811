/*
 * Gson-mapped record of a completed job: a name plus three ratings, each a string defaulting to
 * empty when its key is absent.
 */
package com.synelix.getafix.pojo

import com.google.gson.annotations.SerializedName

data class UserJobDone(

    @SerializedName("name")
    var name:String = "",
    @SerializedName("cost_rating")
    var cost_rating:String = "",
    @SerializedName("job_knowledge_rating")
    var job_knowledge_rating:String = "",
    @SerializedName("attitude_rating")
    var attitude_rating:String = ""
)
