/*
 * Dagger Factory for the "cards_nr" IntPreference. Each get() pulls SharedPreferences from its
 * provider and hands it to PrefsModule.provideCardsRead, which wraps it with default 0. No
 * instance is kept, so every get() returns a new wrapper.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.IntPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideCardsReadFactory implements Factory<IntPreference> {
  private final PrefsModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideCardsReadFactory(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public IntPreference get() {    
    return provideInstance(module, preferencesProvider);
  }

  public static IntPreference provideInstance(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {    
    // The preferences are fetched here, on each call, and passed straight into the module method.
    return proxyProvideCardsRead(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideCardsReadFactory create(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvideCardsReadFactory(module, preferencesProvider);
  }

  public static IntPreference proxyProvideCardsRead(PrefsModule instance, SharedPreferences preferences) {
    // A null wrapper from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideCardsRead(preferences), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
