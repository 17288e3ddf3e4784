/*
 * Dagger Factory for the StringSetPreference stored under "cookies" with a null default. get()
 * goes through provideInstance, which resolves SharedPreferences from the provider, and then
 * proxyProvideCookiesPreference, which calls the module and rejects null. A fresh wrapper is built
 * on every get().
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.StringSetPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideCookiesPreferenceFactory implements Factory<StringSetPreference> {
  private final PrefsModule module;

  /**
   * Supplies the SharedPreferences passed to the wrapper; it is queried only when get() runs.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideCookiesPreferenceFactory(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringSetPreference get() {    
    return provideInstance(module, preferencesProvider);
  }

  public static StringSetPreference provideInstance(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {    
    return proxyProvideCookiesPreference(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideCookiesPreferenceFactory create(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    // Static creation point that takes the same two arguments as the constructor and adds no
    // behavior.
    return new PrefsModule_ProvideCookiesPreferenceFactory(module, preferencesProvider);
  }

  public static StringSetPreference proxyProvideCookiesPreference(PrefsModule instance, SharedPreferences preferences) {
    return Preconditions.checkNotNull(
        instance.provideCookiesPreference(preferences), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
