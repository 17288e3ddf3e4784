/*
 * Dagger module that supplies one shared StorageRepository per component, built with its
 * no-argument constructor.
 */
package com.telnotra.bcreader.data.local.storage;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class StorageModule {
    @Provides @Singleton
    StorageRepository provideStorageRepository() {
        return new StorageRepository();
    }
}
