/*
 * Supplies a BooleanPreference to Dagger by calling PrefsModule.provideShownMigration with a
 * SharedPreferences taken from the injected provider. get() goes through provideInstance, which
 * fetches the preferences, and then through proxyProvideShownMigration, which rejects a null
 * result. Nothing is cached here, so every get() call runs the module method again.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.BooleanPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideShownMigrationFactory implements Factory<BooleanPreference> {
  private final PrefsModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PrefsModule_ProvideShownMigrationFactory(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override public BooleanPreference get() {  
    return provideInstance(module, preferencesProvider);
  }

  public static BooleanPreference provideInstance(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    // The provider is asked on each call, so any reuse of the SharedPreferences instance depends
    // on that provider, not on this factory.
    return proxyProvideShownMigration(module, preferencesProvider.get());
  }

  public static PrefsModule_ProvideShownMigrationFactory create(PrefsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    return new PrefsModule_ProvideShownMigrationFactory(module, preferencesProvider);
  }

  public static BooleanPreference proxyProvideShownMigration(PrefsModule instance,
      SharedPreferences preferences) {  
    // If the module method returns null, a NullPointerException with the message below is thrown
    // instead of handing null to the consumer.
    return Preconditions.checkNotNull(
        instance.provideShownMigration(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
