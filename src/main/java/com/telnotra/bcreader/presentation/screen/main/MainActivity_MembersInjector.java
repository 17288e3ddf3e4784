/*
 * Assigns each injected dependency straight into the matching MainActivity field, with one static
 * method per field; DaggerMainComponent calls them during inject. The fields are written directly,
 * so they must stay visible to this package. No null check is made here because the component
 * checks each value first.
 */
package com.telnotra.bcreader.presentation.screen.main;

import com.telnotra.bcreader.components.bus.EventBus;
import com.telnotra.bcreader.data.DataRepository;
import com.telnotra.bcreader.data.local.database.DatabaseRepository;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.data.local.storage.StorageRepository;
import com.telnotra.bcreader.handler.AnalyticsHandler;

public final class MainActivity_MembersInjector {
  public static void injectDatabaseRepository(MainActivity instance,
      DatabaseRepository databaseRepository) {
    instance.databaseRepository = databaseRepository;
  }

  public static void injectDataRepository(MainActivity instance, DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }

  public static void injectStorageRepository(MainActivity instance,
      StorageRepository storageRepository) {
    instance.storageRepository = storageRepository;
  }

  public static void injectPrefsRepository(MainActivity instance, PrefsRepository prefsRepository) {
    instance.prefsRepository = prefsRepository;
  }

  public static void injectAnalyticsHandler(MainActivity instance,
      AnalyticsHandler analyticsHandler) {
    instance.analyticsHandler = analyticsHandler;
  }

  /**
   * The event bus is set the same way; inject sets it last, after the repositories and analytics
   * handler.
   */
  public static void injectBus(MainActivity instance, EventBus bus) {
    instance.bus = bus;
  }
}
