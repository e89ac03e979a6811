/*
 * Holds a profile as Gson reads it from a reply, keeping counts, charges and ratings as the
 * strings received. Gson builds it with the no-argument constructor, so a key absent from the
 * reply leaves the field's default, an empty string or an empty list, instead of null. The getters
 * return the fields themselves, so changing a returned list changes this object.
 */
package com.synelix.getafix.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile as provider/profile and user/profile return it. Callers read it both as properties and
 * through the getters.
 */
public class GetProfileProviderResponse {
    @SerializedName("name")
    private String name = "";
    @SerializedName("image")
    private String image = "";
    @SerializedName("lat")
    private String lat = "";
    @SerializedName("lon")
    private String lon = "";
    @SerializedName("email")
    private String email = "";
    @SerializedName("location")
    private String location = "";
    @SerializedName("mobile")
    private String mobile = "";
    @SerializedName("visit_charge")
    private String visit_charge = "";
    @SerializedName("user_services")
    private List<UserServices> user_services = new ArrayList<>();
    /**
     * Read from the images key; only the Java name differs from the key.
     */
    @SerializedName("images")
    private List<ServiceImage> imageList = new ArrayList<>();
    /**
     * Read from total_jobs_done as a string, so a count has to be parsed before any arithmetic.
     */
    @SerializedName("total_jobs_done")
    private String jobsDone = "";
    @SerializedName("knowldge_rating")
    private String knowldge_rating = "";
    @SerializedName("attitude_rating")
    private String attitude_rating = "";
    @SerializedName("cost_rating")
    private String cost_rating = "";
    /**
     * The overall rating, kept apart from the three separate ratings above; all four stay strings
     * as received.
     */
    @SerializedName("total_rating")
    private String total_rating = "";

    public String getName() { return name; }
    public String getImage() { return image; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public String getEmail() { return email; }
    public String getLocation() { return location; }
    public String getMobile() { return mobile; }
    public String getVisit_charge() { return visit_charge; }
    public List<UserServices> getUser_services() { return user_services; }
    public List<ServiceImage> getImageList() { return imageList; }
    public String getJobsDone() { return jobsDone; }
    public String getKnowldge_rating() { return knowldge_rating; }
    public String getAttitude_rating() { return attitude_rating; }
    public String getCost_rating() { return cost_rating; }
    public String getTotal_rating() { return total_rating; }
}
