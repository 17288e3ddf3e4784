/*
 * Dagger factory that produces a DataRepository by asking each of its three providers for a
 * dependency and passing them to DataModule.provideDataManager. get delegates to provideInstance,
 * which resolves the providers. proxyProvideDataManager then makes the module call and rejects a
 * null result. create only wraps the constructor.
 */
package com.telnotra.bcreader.data;

import com.telnotra.bcreader.data.local.database.DatabaseRepository;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.remote.RxApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDataManagerFactory implements Factory<DataRepository> {
    /**
     * The module instance whose provideDataManager runs on every get.
     */
    private final DataModule module;
    private final Provider<RxApi> rxApiProvider;
    private final Provider<DatabaseRepository> databaseRepositoryProvider;
    private final Provider<PrefsRepository> prefsRepositoryProvider;

    public DataModule_ProvideDataManagerFactory(DataModule module,
                                                Provider<RxApi> rxApiProvider,
                                                Provider<DatabaseRepository> databaseRepositoryProvider,
                                                Provider<PrefsRepository> prefsRepositoryProvider) {
        this.module = module;
        this.rxApiProvider = rxApiProvider;
        this.databaseRepositoryProvider = databaseRepositoryProvider;
        this.prefsRepositoryProvider = prefsRepositoryProvider;
    }

    @Override
    public DataRepository get() {
        // Each call resolves the providers again and calls the module anew, so the factory itself
        // caches nothing.
        return provideInstance(module, rxApiProvider, databaseRepositoryProvider, prefsRepositoryProvider);
    }

    public static DataRepository provideInstance(DataModule module,
                                                 Provider<RxApi> rxApiProvider,
                                                 Provider<DatabaseRepository> databaseRepositoryProvider,
                                                 Provider<PrefsRepository> prefsRepositoryProvider) {
        // Providers are asked in argument order: API first, then the database, then preferences.
        return proxyProvideDataManager(module,
                rxApiProvider.get(),
                databaseRepositoryProvider.get(),
                prefsRepositoryProvider.get()
        );
    }

    public static DataModule_ProvideDataManagerFactory create(DataModule module,
                                                              Provider<RxApi> rxApiProvider,
                                                              Provider<DatabaseRepository> databaseRepositoryProvider,
                                                              Provider<PrefsRepository> prefsRepositoryProvider) {
        return new DataModule_ProvideDataManagerFactory(module,
                rxApiProvider,
                databaseRepositoryProvider,
                prefsRepositoryProvider);
    }

    public static DataRepository proxyProvideDataManager(DataModule instance,
                                                         RxApi rxApi,
                                                         DatabaseRepository databaseRepository,
                                                         PrefsRepository prefsRepository) {
        // A null from the module throws NullPointerException with this message instead of passing
        // null into the graph.
        return Preconditions.checkNotNull(instance.provideDataManager(rxApi, databaseRepository, prefsRepository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
