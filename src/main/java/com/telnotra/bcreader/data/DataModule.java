/*
 * Dagger module that supplies a default Gson and a DataRepository built from the remote API,
 * database and preferences repositories it is given.
 */
package com.telnotra.bcreader.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telnotra.bcreader.data.local.database.DatabaseRepository;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.remote.RxApi;

import dagger.Module;
import dagger.Provides;

@Module
public class DataModule {

    @Provides
    Gson provideGson() {
        return new GsonBuilder().create();
    }

    /**
     * Unscoped, so each request constructs a new DataRepository.
     */
    @Provides
    DataRepository provideDataManager(RxApi rxApi, DatabaseRepository databaseRepository,
                                      PrefsRepository prefsRepository){
        return new DataRepository(rxApi, databaseRepository, prefsRepository);
    }
}
