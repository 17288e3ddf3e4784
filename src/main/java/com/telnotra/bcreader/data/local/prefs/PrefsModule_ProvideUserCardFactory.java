/*
 * Hands Dagger a StringPreference built by PrefsModule.provideUserCard from the SharedPreferences
 * the injected provider yields. get() delegates to provideInstance, which pulls the preferences
 * and passes them to proxyProvideUserCard for the null check. The factory keeps no result, so each
 * get() builds a new value through the module.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideUserCardFactory implements Factory<StringPreference> {
  private final PrefsModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideUserCardFactory(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override public StringPreference get() {  
    return provideInstance(module, preferencesProvider);
  }

  public static StringPreference provideInstance(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    // preferencesProvider.get() runs on every call, so how often the preferences object is created
    // is up to that provider.
    return proxyProvideUserCard(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideUserCardFactory create(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvideUserCardFactory(module, preferencesProvider);
  }

  public static StringPreference proxyProvideUserCard(PrefsModule instance,
      SharedPreferences preferences) {  
    // A null from provideUserCard ends here as a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        instance.provideUserCard(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
