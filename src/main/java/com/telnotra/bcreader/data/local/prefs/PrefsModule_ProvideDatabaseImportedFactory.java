/*
 * Dagger Factory for the BooleanPreference under key "imported_db" with default false. Every get()
 * fetches SharedPreferences from the provider, calls PrefsModule.provideDatabaseImported and
 * checks that the result is non-null. Callers therefore get a new wrapper each time rather than a
 * shared one.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.BooleanPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideDatabaseImportedFactory implements Factory<BooleanPreference> {
  private final PrefsModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideDatabaseImportedFactory(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPreference get() {    
    return provideInstance(module, preferencesProvider);
  }

  public static BooleanPreference provideInstance(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {    
    // The provider is resolved here, on each call, rather than in the constructor.
    return proxyProvideDatabaseImported(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideDatabaseImportedFactory create(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvideDatabaseImportedFactory(module, preferencesProvider);
  }

  public static BooleanPreference proxyProvideDatabaseImported(PrefsModule instance, SharedPreferences preferences) {
    // A null from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        instance.provideDatabaseImported(preferences), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
