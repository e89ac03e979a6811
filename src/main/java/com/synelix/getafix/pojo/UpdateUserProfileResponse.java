package com.synelix.getafix.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * What user/profile/save returns; UserProfileAct reads it through getEmail().
 */
public class UpdateUserProfileResponse {
    @SerializedName("email")
    private String email = "";

    public String getEmail() {
        return email;
    }
}
