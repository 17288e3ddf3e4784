/*
 * Dagger Factory that resolves a Context from its provider and passes it to
 * PrefsModule.provideAppSharedPreferences, yielding the "bc_prefs" SharedPreferences. Each get()
 * repeats both steps; any sharing of instances comes from Android returning one object per file
 * name.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideAppSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final PrefsModule module;

  /**
   * Queried on every get(), not at construction, so the Context is read lazily.
   */
  private final Provider<Context> contextProvider;

  public PrefsModule_ProvideAppSharedPreferencesFactory(PrefsModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {    
    return provideInstance(module, contextProvider);
  }

  public static SharedPreferences provideInstance(PrefsModule module, Provider<Context> contextProvider) {    
    return proxyProvideAppSharedPreferences(module, contextProvider.get());
  }

  public static PrefsModule_ProvideAppSharedPreferencesFactory create(PrefsModule module, Provider<Context> contextProvider) {  
    return new PrefsModule_ProvideAppSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxyProvideAppSharedPreferences(PrefsModule instance, Context appContext) {
    // If the module returns null, checkNotNull throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideAppSharedPreferences(appContext), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
