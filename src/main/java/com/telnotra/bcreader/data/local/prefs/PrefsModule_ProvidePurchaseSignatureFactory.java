/*
 * Dagger Factory for the StringPreference keyed "stored_signature" with a null default. Each get()
 * pulls SharedPreferences from its provider, hands it to PrefsModule.providePurchaseSignature and
 * returns the fresh wrapper. The "stored_data" factory yields the same wrapper type under a
 * different key, so the two must not be swapped.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvidePurchaseSignatureFactory implements Factory<StringPreference> {
  private final PrefsModule module;

  /**
   * Resolved lazily: the constructor only stores it, and each get() asks it again.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvidePurchaseSignatureFactory(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {    
    return provideInstance(module, preferencesProvider);
  }

  public static StringPreference provideInstance(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {    
    return proxyProvidePurchaseSignature(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvidePurchaseSignatureFactory create(PrefsModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvidePurchaseSignatureFactory(module, preferencesProvider);
  }

  public static StringPreference proxyProvidePurchaseSignature(PrefsModule instance, SharedPreferences preferences) {
    // A null result from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providePurchaseSignature(preferences), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
