/*
 * Dagger factory that builds an AnalyticsHandler on each get(). It pulls a FirebaseAnalytics from
 * the supplied provider, passes it to AppModule.provideAnalytics, and rejects a null result. The
 * static helpers let callers build the handler with a provider or with an instance they already
 * hold.
 */
package com.telnotra.bcreader.injection;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnotra.bcreader.handler.AnalyticsHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAnalyticsFactory implements Factory<AnalyticsHandler> {
  private final AppModule module;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public AppModule_ProvideAnalyticsFactory(AppModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {  
    this.module = module;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public AnalyticsHandler get() {    
    return provideInstance(module, firebaseAnalyticsProvider);
  }

  public static AnalyticsHandler provideInstance(AppModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    // The provider is queried on every call, so whether the same FirebaseAnalytics is reused
    // depends on that provider's scoping.
    return proxyProvideAnalytics(module, firebaseAnalyticsProvider.get());
  }

  public static AppModule_ProvideAnalyticsFactory create(AppModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new AppModule_ProvideAnalyticsFactory(module, firebaseAnalyticsProvider);
  }

  public static AnalyticsHandler proxyProvideAnalytics(AppModule module, FirebaseAnalytics firebaseAnalytics) {
    // A null from the module method fails fast with a NullPointerException carrying this message,
    // rather than injecting null.
    return Preconditions.checkNotNull(
        module.provideAnalytics(firebaseAnalytics), "Cannot return null from a non-@Nullable @Provides method");  }
};
