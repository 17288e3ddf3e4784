/*
 * Gson reads the sign-up reply's email_exists flag, left false when absent.
 */
package com.telnotra.bcreader.data.remote.response;

import com.google.gson.annotations.SerializedName;

public class CSignUpResponse {
    @SerializedName("email_exists") public boolean emailExists;
}
