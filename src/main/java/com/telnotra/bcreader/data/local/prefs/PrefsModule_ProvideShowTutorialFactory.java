/*
 * Dagger Factory for the BooleanPreference "show_tutorial", the one boolean preference in
 * PrefsModule that defaults to true. get() resolves SharedPreferences from its provider, calls
 * PrefsModule.provideShowTutorial and returns the non-null result, building a new wrapper each
 * time.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.BooleanPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideShowTutorialFactory implements Factory<BooleanPreference> {
  private final PrefsModule module;

  /**
   * Queried on each get(); the constructor only keeps the reference.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideShowTutorialFactory(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPreference get() {    
    return provideInstance(module, preferencesProvider);
  }

  public static BooleanPreference provideInstance(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {    
    return proxyProvideShowTutorial(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideShowTutorialFactory create(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvideShowTutorialFactory(module, preferencesProvider);
  }

  public static BooleanPreference proxyProvideShowTutorial(PrefsModule instance, SharedPreferences preferences) {
    // A null module result throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideShowTutorial(preferences), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
