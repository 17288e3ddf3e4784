package com.telnotra.bcreader.data.remote.body;

/**
 * JSON body of POST /user/login, sent by Gson as {"email": ..., "password": ...}.
 */
public class LoginBody {

    public final String email;
    public final String password;

    public LoginBody(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
