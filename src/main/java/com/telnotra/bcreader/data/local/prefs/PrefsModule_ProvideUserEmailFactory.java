/*
 * Produces the StringPreference that PrefsModule.provideUserEmail builds around the
 * SharedPreferences from the injected provider. get() calls provideInstance, which fetches the
 * preferences, and proxyProvideUserEmail then checks that the module did not return null. Results
 * are not stored, so each get() invokes the module method anew.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideUserEmailFactory implements Factory<StringPreference> {
  private final PrefsModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideUserEmailFactory(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override public StringPreference get() {  
    return provideInstance(module, preferencesProvider);
  }

  public static StringPreference provideInstance(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    // The provider is consulted on each call, so reuse of the preferences object comes from that
    // provider alone.
    return proxyProvideUserEmail(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideUserEmailFactory create(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvideUserEmailFactory(module, preferencesProvider);
  }

  public static StringPreference proxyProvideUserEmail(PrefsModule instance,
      SharedPreferences preferences) {  
    // Turns a null module result into a NullPointerException with the message below, so consumers
    // never receive null.
    return Preconditions.checkNotNull(
        instance.provideUserEmail(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
