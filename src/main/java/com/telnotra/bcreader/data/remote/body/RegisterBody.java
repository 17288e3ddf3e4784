package com.telnotra.bcreader.data.remote.body;

/**
 * JSON body of POST /user/register, sent by Gson as {"email": ..., "password": ...}. The same
 * email and password are used for the login that follows a successful registration.
 */
public class RegisterBody {

    public final String email;
    public final String password;

    public RegisterBody(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
