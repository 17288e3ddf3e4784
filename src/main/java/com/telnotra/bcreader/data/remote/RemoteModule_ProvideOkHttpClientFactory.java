/*
 * Factory that builds the OkHttpClient through RemoteModule.provideOkHttpClient, taking both
 * cookie interceptors from their providers. get calls provideInstance, which fetches the
 * add-cookie interceptor first and then the receive-cookie one before passing both to
 * proxyProvideOkHttpClient. create builds the factory. Each call to get calls the module method
 * again and builds a new client.
 */
package com.telnotra.bcreader.data.remote;

import com.telnotra.bcreader.data.remote.interceptors.AddCookieInterceptor;
import com.telnotra.bcreader.data.remote.interceptors.ReceiveCookieInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RemoteModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RemoteModule module;

  private final Provider<AddCookieInterceptor> addCookieInterceptorProvider;

  /**
   * Providers are stored instead of instances, so each interceptor is fetched only when get is
   * called and not when the factory is built.
   */
  private final Provider<ReceiveCookieInterceptor> receiveCookieInterceptorProvider;

  public RemoteModule_ProvideOkHttpClientFactory(RemoteModule module,
      Provider<AddCookieInterceptor> addCookieInterceptorProvider,
      Provider<ReceiveCookieInterceptor> receiveCookieInterceptorProvider) {
    this.module = module;
    this.addCookieInterceptorProvider = addCookieInterceptorProvider;
    this.receiveCookieInterceptorProvider = receiveCookieInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, addCookieInterceptorProvider, receiveCookieInterceptorProvider);
  }

  public static OkHttpClient provideInstance(RemoteModule module,
      Provider<AddCookieInterceptor> addCookieInterceptorProvider,
      Provider<ReceiveCookieInterceptor> receiveCookieInterceptorProvider) {
    // Arguments are evaluated left to right, so the add-cookie provider is resolved before the
    // receive-cookie provider.
    return proxyProvideOkHttpClient(module, addCookieInterceptorProvider.get(), receiveCookieInterceptorProvider.get());
  }

  public static RemoteModule_ProvideOkHttpClientFactory create(RemoteModule module,
      Provider<AddCookieInterceptor> addCookieInterceptorProvider,
      Provider<ReceiveCookieInterceptor> receiveCookieInterceptorProvider) {
    return new RemoteModule_ProvideOkHttpClientFactory(module, addCookieInterceptorProvider, receiveCookieInterceptorProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(RemoteModule instance,
      AddCookieInterceptor addCookieInterceptor, ReceiveCookieInterceptor receiveCookieInterceptor) {
    // If the module method returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(addCookieInterceptor, receiveCookieInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
