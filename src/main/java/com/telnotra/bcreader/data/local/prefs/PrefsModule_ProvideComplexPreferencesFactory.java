/*
 * Dagger Factory that turns a Context from its provider into a ComplexPreferences through
 * PrefsModule.provideComplexPreferences. Unlike the other preference factories, it needs only the
 * Context and no SharedPreferences provider. Each get() calls the module again and so constructs a
 * new ComplexPreferences.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.Context;

import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideComplexPreferencesFactory implements Factory<ComplexPreferences> {
  private final PrefsModule module;

  private final Provider<Context> contextProvider;

  public PrefsModule_ProvideComplexPreferencesFactory(PrefsModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ComplexPreferences get() {    
    return provideInstance(module, contextProvider);
  }

  public static ComplexPreferences provideInstance(PrefsModule module, Provider<Context> contextProvider) {    
    // The Context is resolved inside this call, not when the factory is created.
    return proxyProvideComplexPreferences(module, contextProvider.get());
  }

  public static PrefsModule_ProvideComplexPreferencesFactory create(PrefsModule module, Provider<Context> contextProvider) {  
    return new PrefsModule_ProvideComplexPreferencesFactory(module, contextProvider);
  }

  public static ComplexPreferences proxyProvideComplexPreferences(PrefsModule instance, Context context) {
    // checkNotNull throws NullPointerException with this message if the module result is null.
    return Preconditions.checkNotNull(
        instance.provideComplexPreferences(context), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
