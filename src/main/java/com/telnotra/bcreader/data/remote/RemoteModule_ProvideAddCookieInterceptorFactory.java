/*
 * Factory that builds the AddCookieInterceptor by passing a PrefsRepository from its provider to
 * RemoteModule.provideAddCookieInterceptor. get calls provideInstance, which fetches the
 * repository from the provider and calls proxyProvideAddCookieInterceptor. create is the static
 * way to build the factory.
 */
package com.telnotra.bcreader.data.remote;

import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.remote.interceptors.AddCookieInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteModule_ProvideAddCookieInterceptorFactory implements Factory<AddCookieInterceptor> {
  private final RemoteModule module;

  /**
   * Kept as a Provider, so the repository is fetched only when get runs and not when the factory
   * is built.
   */
  private final Provider<PrefsRepository> prefsRepositoryProvider;

  public RemoteModule_ProvideAddCookieInterceptorFactory(RemoteModule module,
      Provider<PrefsRepository> prefsRepositoryProvider) {
    this.module = module;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
  }

  @Override
  public AddCookieInterceptor get() {
    return provideInstance(module, prefsRepositoryProvider);
  }

  public static AddCookieInterceptor provideInstance(RemoteModule module,
      Provider<PrefsRepository> prefsRepositoryProvider) {
    return proxyProvideAddCookieInterceptor(module, prefsRepositoryProvider.get());
  }

  public static RemoteModule_ProvideAddCookieInterceptorFactory create(RemoteModule module,
      Provider<PrefsRepository> prefsRepositoryProvider) {
    return new RemoteModule_ProvideAddCookieInterceptorFactory(module, prefsRepositoryProvider);
  }

  public static AddCookieInterceptor proxyProvideAddCookieInterceptor(RemoteModule instance,
      PrefsRepository prefsRepository) {
    // If the module method returns null, this throws NullPointerException instead of letting null
    // reach the place it is injected.
    return Preconditions.checkNotNull(instance.provideAddCookieInterceptor(prefsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
