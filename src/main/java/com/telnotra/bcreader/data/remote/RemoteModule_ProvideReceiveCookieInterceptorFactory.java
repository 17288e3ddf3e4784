/*
 * Factory that builds the ReceiveCookieInterceptor by passing a PrefsRepository from its provider
 * to RemoteModule.provideReceiveCookieInterceptor. get calls provideInstance, which fetches the
 * repository from the provider and calls proxyProvideReceiveCookieInterceptor. create is the
 * static way to build the factory.
 */
package com.telnotra.bcreader.data.remote;

import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.remote.interceptors.ReceiveCookieInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteModule_ProvideReceiveCookieInterceptorFactory implements Factory<ReceiveCookieInterceptor> {
  private final RemoteModule module;

  /**
   * Kept as a Provider, so the repository is fetched only when get runs and not when the factory
   * is built.
   */
  private final Provider<PrefsRepository> prefsRepositoryProvider;

  public RemoteModule_ProvideReceiveCookieInterceptorFactory(RemoteModule module,
      Provider<PrefsRepository> prefsRepositoryProvider) {
    this.module = module;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
  }

  @Override
  public ReceiveCookieInterceptor get() {
    return provideInstance(module, prefsRepositoryProvider);
  }

  public static ReceiveCookieInterceptor provideInstance(RemoteModule module,
      Provider<PrefsRepository> prefsRepositoryProvider) {
    return proxyProvideReceiveCookieInterceptor(module, prefsRepositoryProvider.get());
  }

  public static RemoteModule_ProvideReceiveCookieInterceptorFactory create(RemoteModule module,
      Provider<PrefsRepository> prefsRepositoryProvider) {
    return new RemoteModule_ProvideReceiveCookieInterceptorFactory(module, prefsRepositoryProvider);
  }

  public static ReceiveCookieInterceptor proxyProvideReceiveCookieInterceptor(RemoteModule instance,
      PrefsRepository prefsRepository) {
    // If the module method returns null, this throws NullPointerException instead of letting null
    // reach the place it is injected.
    return Preconditions.checkNotNull(instance.provideReceiveCookieInterceptor(prefsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
