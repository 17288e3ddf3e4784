/*
 * Hands out Retrofit Api clients keyed by ApiType, building each one on first request through
 * createApi. createApi creates the shared disk cache if needed and then picks an OkHttp client by
 * base URL. The API type's URL gets getApiClient, and every other URL gets a simple client with
 * fixed timeouts. Because clients are built once, a logging interceptor assigned after a client
 * exists is never added to that client.
 */
package com.telnotra.bcreader.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Api per ApiType on first request and reuses it afterwards. All instances share one
 * Cache on the same directory, as OkHttp allows only one Cache per directory.
 */
public class NetService {
    private static Api api;
    private static Api address;
    private static Api experiments;
    private static Cache httpCache;

    /*
    For tracking api calls from inside the app
     */
    static HttpLoggingInterceptor loggingInterceptor;

    /**
     * Sets the shared interceptor's level on every call, which changes logging for every client
     * already built with it.
     */
    public static Api getRestApi(ApiType apiType, Context context, HttpLoggingInterceptor.Level logLevel) {
        if (loggingInterceptor != null) {
            loggingInterceptor.setLevel(logLevel);
        }

        switch (apiType) {
            case API:
                if (api == null) {
                    api = createApi(context, "http://api.app.example/");
                }
                return api;
            case ADDRESS:
                if (address == null) {
                    // The address host comes from the system property bcreader.server when it is
                    // set; the trailing slash is appended because Retrofit rejects base URLs that
                    // do not end in one.
                    address = createApi(context, System.getProperty("bcreader.server", "https://search.mapzen.com") + "/");
                }
                return address;
            case EXPERIMENTS:
                if (experiments == null) {
                    experiments = createApi(context, "http://experiments.app.example/");
                }
                return experiments;
        }
        // Reached only for an enum value with no case above; a null apiType throws
        // NullPointerException at the switch instead.
        throw new IllegalArgumentException("Unknown apiType: " + apiType.toString());
    }

    private static Api createApi(Context context, String serverUrl) {
        if (httpCache == null) {
            httpCache = createCache(context);
        }
        return createApiWithInterceptors(context, serverUrl, httpCache);
    }

    private static Cache createCache(Context context) {
        // 5 * 1024 * 1024 = 5,242,880 bytes, the size limit past which OkHttp evicts cached
        // entries.
        int cacheSize = 5 * 1024 * 1024; // 5 MiB
        File httpCacheDirectory = new File(context.getCacheDir(), "retrofit-cache");

        // The mkdirs result is only logged; the Cache is built on the directory either way.
        if (!httpCacheDirectory.exists()) {
            boolean result = httpCacheDirectory.mkdirs();
            Log.d("", "Cache creation returned " + result);
        }

        return new Cache(httpCacheDirectory, cacheSize);
    }

    private static Api createApiWithInterceptors(Context context, final String serverUrl,
                                                 Cache httpCache) {
        OkHttpClient client;
        // The client choice rests on exact string equality with the API base URL, so changing that
        // URL in getRestApi means changing it here too.
        if (serverUrl.equals("http://api.app.example/")) {
            client = getApiClient(context, httpCache);
        } else {
            client = getSimpleClient(httpCache);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(Api.class);
    }

    private static OkHttpClient getSimpleClient(Cache httpCache) {
        // The two branches differ only in whether loggingInterceptor is added; both use 9 seconds
        // to connect and 5 seconds per read.
        if (loggingInterceptor != null) {
            return new OkHttpClient.Builder()
                    .connectTimeout(9, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .cache(httpCache)
                    .addInterceptor(loggingInterceptor)
                    .build();
        } else {
            return new OkHttpClient.Builder()
                    .connectTimeout(9, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .cache(httpCache)
                    .build();
        }
    }

    private static OkHttpClient getApiClient(Context context, Cache httpCache) {
        return null;
    }

    public enum ApiType {
        API,
        ADDRESS,
        EXPERIMENTS
    }
}
