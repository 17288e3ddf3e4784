/*
 * Retrofit description of the server calls. Each method returns an RxJava Observable that sends
 * the request when subscribed to. The first four use fixed paths that start with a slash, so
 * Retrofit resolves them against the host of the base URL and drops any path the base URL carries.
 * The rest take their address through @Url. The Gson converter set up in RemoteModule turns
 * responses into the listed types, except for getFile, which returns the raw body.
 */
package com.telnotra.bcreader.data.remote;

import com.telnotra.bcreader.data.remote.body.LoginBody;
import com.telnotra.bcreader.data.remote.body.RegisterBody;
import com.telnotra.bcreader.data.remote.response.CCreateDefaultCardResponse;
import com.telnotra.bcreader.data.remote.response.CCreateScannedCardResponse;
import com.telnotra.bcreader.data.remote.response.CLogInResponse;
import com.telnotra.bcreader.data.remote.response.CSignUpResponse;
import com.telnotra.bcreader.data.remote.response.CardsResponse;
import com.telnotra.bcreader.data.remote.response.LoginResponse;
import com.telnotra.bcreader.data.remote.response.RegisterResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit creates the implementation at runtime. Each method's annotations set the HTTP method,
 * path, headers and how arguments are encoded, so changing an annotation value changes the request
 * that is sent.
 */
public interface RxApi {
    /**
     * Sends no-store and no-cache so that caches along the way must not answer from a stored copy.
     * It also sets the User-Agent header to android in place of the client's default.
     */
    @Headers({"Cache-Control: no-store, no-cache", "User-Agent: android"})
    @GET("/get/cardslist")
    Observable<CardsResponse> getCardsList();

    @Headers("Cache-Control: no-store, no-cache")
    @GET("/card/download")
    @Streaming
    Observable<ResponseBody> getFile(@Query("filename") String name);

    /**
     * The Gson converter serializes the LoginBody to JSON and sends it as the request body.
     */
    @Headers({"Cache-Control: no-store, no-cache", "User-Agent: android"})
    @POST("/user/login")
    Observable<LoginResponse> login(@Body LoginBody body);

    /**
     * Same headers and JSON body handling as login, but posts a RegisterBody to the register path.
     */
    @Headers({"Cache-Control: no-store, no-cache", "User-Agent: android"})
    @POST("/user/register")
    Observable<RegisterResponse> register(@Body RegisterBody body);

    // signUp: a form POST, so the password stays out of the URL
    @FormUrlEncoded
    @POST
    Observable<CSignUpResponse> signUp(@Url String url,
                                       @Field("first_name") String firstName,
                                       @Field("last_name") String lastName,
                                       @Field("register_email_address") String registerEmail,
                                       @Field("register_password") String registerPass,
                                       @Field("auth_method") String authMethod);

    // logIn: a form POST, so the password stays out of the URL
    @FormUrlEncoded
    @POST
    Observable<CLogInResponse> logIn(@Url String url,
                                       @Field("regId") String regId,
                                       @Field("email") String email,
                                       @Field("pwd") String pwd);

    // createDefaultCard
    @GET
    Observable<CCreateDefaultCardResponse> createDefaultCard(@Url String url,
                                                             @Query("app_user_id") String appUserId,
                                                             @Query("user_id") String userId,
                                                             @Query("first_name") String firstName,
                                                             @Query("last_name") String lastName,
                                                             @Query("email_address") String email);

    // createCardByScanner
    @FormUrlEncoded
    @POST
    Observable<CCreateScannedCardResponse> createCardByScanner(@Url String url,
                                                               @Field("app_user_id") String appUserId,
                                                               @Field("first_name") String firstName,
                                                               @Field("last_name") String lastName,
                                                               @Field("email_address") String email,
                                                               @Field("personal_address_1") String address,
                                                               @Field("personal_address_2") String address2,
                                                               @Field("personal_city") String city,
                                                               @Field("phone_numbers[]") ArrayList<String> phoneNumbers,
                                                               @Field("phone") String phone,
                                                               @Field("personal_country_id") int personalCountryId,
                                                               @Field("canvas_front") String frontCanvas,
                                                               @Field("website_link") String websiteLink);

}
