/*
 * Login reply holding a success flag plus the inherited json_messages log list.
 */
package com.telnotra.bcreader.data.remote.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends GenericResponse {
    @SerializedName("success") public boolean success;
}
