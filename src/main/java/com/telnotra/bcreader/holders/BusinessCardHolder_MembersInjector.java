/*
 * Sets the database repository on a business card holder by writing straight into its
 * package-visible field from outside the class.
 */
package com.telnotra.bcreader.holders;

import com.telnotra.bcreader.data.local.database.DatabaseRepository;

public final class BusinessCardHolder_MembersInjector {
  public static void injectDatabaseRepository(BusinessCardHolder instance,
      DatabaseRepository databaseRepository) {
    instance.databaseRepository = databaseRepository;
  }
}
