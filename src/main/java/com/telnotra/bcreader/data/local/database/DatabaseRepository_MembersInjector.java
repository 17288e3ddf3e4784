/*
 * Assigns the EventBus into DatabaseRepository's package-private bus field, which the repository's
 * doOnNext handlers use.
 */
package com.telnotra.bcreader.data.local.database;

import com.telnotra.bcreader.components.bus.EventBus;

public final class DatabaseRepository_MembersInjector {
  public static void injectBus(DatabaseRepository instance, EventBus bus) {
    instance.bus = bus;
  }
}
