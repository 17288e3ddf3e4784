/*
 * Dagger Factory for PrefsRepository that depends on nothing but the module. get() calls
 * PrefsModule.providePrefsRepository, which constructs a new PrefsRepository each time, and
 * checkNotNull turns a null result into NullPointerException.
 */
package com.telnotra.bcreader.data.local.prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrefsModule_ProvidePrefsRepositoryFactory implements Factory<PrefsRepository> {
  private final PrefsModule module;

  public PrefsModule_ProvidePrefsRepositoryFactory(PrefsModule module) {  
    this.module = module;
  }

  @Override
  public PrefsRepository get() {    
    return provideInstance(module);
  }

  public static PrefsRepository provideInstance(PrefsModule module) {    
    return proxyProvidePrefsRepository(module);
  }

  /**
   * Static creation point equivalent to calling the constructor.
   */
  public static PrefsModule_ProvidePrefsRepositoryFactory create(PrefsModule module) {  
    return new PrefsModule_ProvidePrefsRepositoryFactory(module);
  }

  public static PrefsRepository proxyProvidePrefsRepository(PrefsModule instance) {
    return Preconditions.checkNotNull(
        instance.providePrefsRepository(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
