/*
 * Factory that gives Dagger a StorageRepository by calling StorageModule.provideStorageRepository
 * on the module instance it holds. get calls provideInstance, which calls
 * proxyProvideStorageRepository, and that method calls the module. create is the static way to
 * build the factory.
 */
package com.telnotra.bcreader.data.local.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvideStorageRepositoryFactory implements Factory<StorageRepository> {
  private final StorageModule module;

  public StorageModule_ProvideStorageRepositoryFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public StorageRepository get() {
    return provideInstance(module);
  }

  public static StorageRepository provideInstance(StorageModule module) {
    return proxyProvideStorageRepository(module);
  }

  public static StorageModule_ProvideStorageRepositoryFactory create(StorageModule module) {
    return new StorageModule_ProvideStorageRepositoryFactory(module);
  }

  public static StorageRepository proxyProvideStorageRepository(StorageModule instance) {
    // If the module method returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideStorageRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
