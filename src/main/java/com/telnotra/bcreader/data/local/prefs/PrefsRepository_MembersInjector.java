/*
 * Assigns already-built dependencies straight into a PrefsRepository, with one static method for
 * each of its 13 preference fields. The application component calls these when the PrefsRepository
 * constructor passes itself to inject(this). The writes compile only because those fields are
 * package-private and this class sits in the same package. No method checks its argument, so a
 * null is stored as is and fails later when the repository uses that field.
 */
package com.telnotra.bcreader.data.local.prefs;

import com.telnotra.bcreader.data.local.prefs.util.BooleanPreference;
import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.data.local.prefs.util.IntPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringSetPreference;

public final class PrefsRepository_MembersInjector {
  /**
   * A plain field write: the same set object reference is kept, with no validation or copy, and it
   * backs getCookies and saveCookies.
   */
  public static void injectCookiesPreference(
      PrefsRepository instance, StringSetPreference cookiesPreference) {
    instance.cookiesPreference = cookiesPreference;
  }

  /**
   * Purchase data and signature are separate StringPreference fields, so each needs its own
   * injection call.
   */
  public static void injectPurchaseDataPreference(
      PrefsRepository instance, StringPreference purchaseDataPreference) {
    instance.purchaseDataPreference = purchaseDataPreference;
  }

  public static void injectPurchaseSignaturePreference(
      PrefsRepository instance, StringPreference purchaseSignaturePreference) {
    instance.purchaseSignaturePreference = purchaseSignaturePreference;
  }

  public static void injectShowTutorialPreference(
      PrefsRepository instance, BooleanPreference showTutorialPreference) {
    instance.showTutorialPreference = showTutorialPreference;
  }

  public static void injectShowImportCardPreference(
      PrefsRepository instance, BooleanPreference showImportCardPreference) {
    instance.showImportCardPreference = showImportCardPreference;
  }

  public static void injectUserCardPreference(
      PrefsRepository instance, StringPreference userCardPreference) {
    instance.userCardPreference = userCardPreference;
  }

  public static void injectUserTypePreference(
      PrefsRepository instance, IntPreference userTypePreference) {
    instance.userTypePreference = userTypePreference;
  }

  public static void injectUserEmailPreference(
      PrefsRepository instance, StringPreference userEmailPreference) {
    instance.userEmailPreference = userEmailPreference;
  }

  public static void injectDbImportedPreference(
      PrefsRepository instance, BooleanPreference dbImportedPreference) {
    instance.dbImportedPreference = dbImportedPreference;
  }

  /**
   * Supplies the counter that increaseCardsRead reads and writes back incremented.
   */
  public static void injectCardsReadPreference(
      PrefsRepository instance, IntPreference cardsReadPreference) {
    instance.cardsReadPreference = cardsReadPreference;
  }

  public static void injectImportedPaperPreference(
      PrefsRepository instance, BooleanPreference importedPaperPreference) {
    instance.importedPaperPreference = importedPaperPreference;
  }

  /**
   * Provides the flag behind setShownMigrationDialog and shownMigrationDialog; the factory that
   * builds it null-checks the module result before it gets here.
   */
  public static void injectShownMigrationPreference(
      PrefsRepository instance, BooleanPreference shownMigrationPreference) {
    instance.shownMigrationPreference = shownMigrationPreference;
  }

  /**
   * The repository uses this object only for the group list, read and written under one fixed key.
   */
  public static void injectComplexPreferences(
      PrefsRepository instance, ComplexPreferences complexPreferences) {
    instance.complexPreferences = complexPreferences;
  }
}
