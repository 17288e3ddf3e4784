/*
 * Dagger factory that resolves a Context from its provider and hands it to
 * AppModule.provideFirebaseAnalytics, which calls FirebaseAnalytics.getInstance. create() builds
 * the factory, and the static methods allow the same lookup outside a factory instance.
 */
package com.telnotra.bcreader.injection;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideFirebaseAnalyticsFactory(AppModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {    
    return provideInstance(module, contextProvider);
  }

  public static FirebaseAnalytics provideInstance(AppModule module, Provider<Context> contextProvider) {
    // The context is fetched on each get(), so nothing is cached here; any reuse comes from
    // FirebaseAnalytics.getInstance or from scoping around this factory.
    return proxyProvideFirebaseAnalytics(module, contextProvider.get());
  }

  public static AppModule_ProvideFirebaseAnalyticsFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideFirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics proxyProvideFirebaseAnalytics(AppModule module, Context context) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideFirebaseAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");  }
};
