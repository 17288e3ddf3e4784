/*
 * Dagger module that builds the app's single OkHttpClient and the Retrofit-backed RxApi. Both
 * cookie interceptors are made from the shared PrefsRepository and added to the client after a
 * logging interceptor that is set to log nothing. The RxApi then uses that client, with the
 * injected Gson converting JSON and RxJava Observables as the call results.
 */
package com.telnotra.bcreader.data.remote;

import com.google.gson.Gson;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.remote.interceptors.AddCookieInterceptor;
import com.telnotra.bcreader.data.remote.interceptors.ReceiveCookieInterceptor;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class RemoteModule {

    @Provides @Singleton
    OkHttpClient provideOkHttpClient(AddCookieInterceptor addCookieInterceptor, ReceiveCookieInterceptor receiveCookieInterceptor) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Requests carry passwords and cookies, so nothing is logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Interceptors run in the order they are added: first logging, then AddCookieInterceptor,
        // then ReceiveCookieInterceptor.
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(addCookieInterceptor)
                .addInterceptor(receiveCookieInterceptor)
                .build();
    }

    @Provides
    @Singleton
    RxApi provideRetrofitApi(Gson gson, final OkHttpClient client) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("bcreader.server", "https://api.cardapp.example") + "/")
                .client(client)
                .build()
                .create(RxApi.class);
    }

    @Provides
    @Singleton
    AddCookieInterceptor provideAddCookieInterceptor(PrefsRepository prefsRepository) {
        return new AddCookieInterceptor(prefsRepository);
    }

    @Provides
    @Singleton
    ReceiveCookieInterceptor provideReceiveCookieInterceptor(PrefsRepository prefsRepository) {
        return new ReceiveCookieInterceptor(prefsRepository);
    }
}
