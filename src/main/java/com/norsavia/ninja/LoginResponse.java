/*
 * Gson maps the login reply's result, auth_code, reason and taskUpdated keys onto these string
 * fields by their @SerializedName names. The getters only read the fields, and a key that is
 * absent leaves its field null.
 */
package com.norsavia.ninja;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("result")
    private String result;

    @SerializedName("auth_code")
    private String authCode;

    @SerializedName("reason")
    private String reason;

    @SerializedName("taskUpdated")
    private String taskUpdated;

    public String getResult() {
        return result;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getReason() {
        return reason;
    }

    public String getTaskUpdated() {
        return taskUpdated;
    }
}
