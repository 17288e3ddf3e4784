/*
 * Dagger Factory that builds a DatabaseRepository by first pulling an RxPaper from its provider
 * and then calling DatabaseModule.provideDatabaseRepository. Nothing is cached here, so every
 * get() resolves the provider again and constructs a fresh repository.
 */
package com.telnotra.bcreader.data.local.database;

import com.telnotra.bcreader.components.RxPaper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideDatabaseRepositoryFactory implements Factory<DatabaseRepository> {
  private final DatabaseModule module;

  private final Provider<RxPaper> rxPaperProvider;

  public DatabaseModule_ProvideDatabaseRepositoryFactory(DatabaseModule module, Provider<RxPaper> rxPaperProvider) {  
    this.module = module;
    this.rxPaperProvider = rxPaperProvider;
  }

  @Override
  public DatabaseRepository get() {    
    return provideInstance(module, rxPaperProvider);
  }

  public static DatabaseRepository provideInstance(DatabaseModule module, Provider<RxPaper> rxPaperProvider) {    
    // The RxPaper is resolved here, once per call, before the module method runs.
    return proxyProvideDatabaseRepository(module, rxPaperProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseRepositoryFactory create(DatabaseModule module, Provider<RxPaper> rxPaperProvider) {  
    return new DatabaseModule_ProvideDatabaseRepositoryFactory(module, rxPaperProvider);
  }

  public static DatabaseRepository proxyProvideDatabaseRepository(DatabaseModule instance, RxPaper rxPaper) {
    // If the module method returns null, checkNotNull throws NullPointerException with the message
    // below, so the consumer never receives null.
    return Preconditions.checkNotNull(
        instance.provideDatabaseRepository(rxPaper), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
