/*
 * Gives Dagger an IntPreference made by PrefsModule.provideUserType from the SharedPreferences the
 * injected provider supplies. get() passes through provideInstance, which obtains the preferences,
 * and proxyProvideUserType, which null-checks the result. No value is kept, so each get() calls
 * the module method again.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.IntPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideUserTypeFactory implements Factory<IntPreference> {
  private final PrefsModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideUserTypeFactory(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override public IntPreference get() {  
    return provideInstance(module, preferencesProvider);
  }

  public static IntPreference provideInstance(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    // preferencesProvider is read on every call, so scoping of the preferences object rests with
    // that provider.
    return proxyProvideUserType(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideUserTypeFactory create(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvideUserTypeFactory(module, preferencesProvider);
  }

  public static IntPreference proxyProvideUserType(PrefsModule instance,
      SharedPreferences preferences) {  
    // A null returned by provideUserType fails here with a NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(
        instance.provideUserType(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
