/*
 * Factory that builds the RxApi through RemoteModule.provideRetrofitApi, taking the Gson and the
 * OkHttpClient from their providers when it is called. get calls provideInstance, which fetches
 * Gson first and then the client before calling proxyProvideRetrofitApi. create builds the
 * factory.
 */
package com.telnotra.bcreader.data.remote;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RemoteModule_ProvideRetrofitApiFactory implements Factory<RxApi> {
  private final RemoteModule module;

  private final Provider<Gson> gsonProvider;

  /**
   * Fetching the client from this provider inside get can in turn build the client and its
   * interceptors, so calling get may create them too.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public RemoteModule_ProvideRetrofitApiFactory(RemoteModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public RxApi get() {
    return provideInstance(module, gsonProvider, okHttpClientProvider);
  }

  public static RxApi provideInstance(RemoteModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return proxyProvideRetrofitApi(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static RemoteModule_ProvideRetrofitApiFactory create(RemoteModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new RemoteModule_ProvideRetrofitApiFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static RxApi proxyProvideRetrofitApi(RemoteModule instance, Gson gson,
      OkHttpClient client) {
    // If the module method returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideRetrofitApi(gson, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
