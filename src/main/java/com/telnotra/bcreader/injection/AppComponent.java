/*
 * Lists what the application-wide object graph hands out. Six accessor methods return shared
 * services: the event bus, the analytics handler, and the data, preferences, database and storage
 * repositories. Seven inject methods fill the fields of objects that are built elsewhere.
 */
package com.telnotra.bcreader.injection;

import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.components.bus.EventBus;
import com.telnotra.bcreader.data.DataRepository;
import com.telnotra.bcreader.data.local.database.DatabaseRepository;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.local.storage.StorageRepository;
import com.telnotra.bcreader.handler.AnalyticsHandler;
import com.telnotra.bcreader.holders.BusinessCardHolder;
import com.telnotra.bcreader.presentation.screen.tutorial.FragmentOldLogin;
import com.telnotra.bcreader.presentation.screen.tutorial.TutorialActivity;
import com.telnotra.bcreader.utils.BlurBuilder;

public interface AppComponent {

    EventBus bus();

    AnalyticsHandler analytics();

    DataRepository dataManager();

    PrefsRepository prefsRepository();

    DatabaseRepository databaseRepository();

    StorageRepository storageRepository();

    /**
     * Each inject overload takes an instance that already exists and populates it, so the object
     * must be created before this call.
     */
    void inject(BusinessCardApplication application);

    void inject(PrefsRepository prefsRepository);

    void inject(BlurBuilder blurBuilder);

    void inject(BusinessCardHolder holder);

    void inject(DatabaseRepository databaseRepository);

    void inject(FragmentOldLogin fragment);

    void inject(TutorialActivity activity);
}
