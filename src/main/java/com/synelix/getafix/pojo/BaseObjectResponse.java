package com.synelix.getafix.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every backend reply. errorCode: 200 ok, 400 and 403 refused, 401 session
 * expired, 402 a message to show. Callers read it both as properties and through the getters.
 */
public class BaseObjectResponse<T> {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("message")
    private String message = "";
    @SerializedName("result")
    private T result;
    @SerializedName("isSuccess")
    private boolean isSuccess;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
