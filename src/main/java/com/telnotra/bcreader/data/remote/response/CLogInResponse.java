/*
 * Gson maps a login reply's status and user_id keys onto two strings.
 */
package com.telnotra.bcreader.data.remote.response;

import com.google.gson.annotations.SerializedName;

public class CLogInResponse {
    @SerializedName("status")
    public String status;

    @SerializedName("user_id")
    public String userId;
}
