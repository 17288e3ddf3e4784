/*
 * Writes the repository and analytics handler into a FragmentOldLogin's package-visible fields,
 * one static method per field, so injection can set them from outside the class.
 */
package com.telnotra.bcreader.presentation.screen.tutorial;

import com.telnotra.bcreader.data.DataRepository;
import com.telnotra.bcreader.handler.AnalyticsHandler;

public final class FragmentOldLogin_MembersInjector {
  public static void injectDataRepository(FragmentOldLogin instance,
      DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }

  public static void injectAnalyticsHandler(FragmentOldLogin instance,
      AnalyticsHandler analyticsHandler) {
    instance.analyticsHandler = analyticsHandler;
  }
}
