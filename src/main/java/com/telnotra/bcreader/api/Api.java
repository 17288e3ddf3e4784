/*
 * Retrofit definition of a search GET that sends a key and free text as query parameters and tells
 * caches not to store the response.
 */
package com.telnotra.bcreader.api;

import com.telnotra.bcreader.api.response.AddressResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface Api {
    @GET("/v1/search")
    @Headers("Cache-Control: no-store, no-cache")
    Call<AddressResponse> getResults(@Query("api_key") String key,
                                     @Query("text") String text);
}
