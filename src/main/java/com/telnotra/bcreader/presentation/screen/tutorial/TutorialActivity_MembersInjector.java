/*
 * Sets the analytics handler on a TutorialActivity by writing its package-visible field directly.
 */
package com.telnotra.bcreader.presentation.screen.tutorial;

import com.telnotra.bcreader.handler.AnalyticsHandler;

public final class TutorialActivity_MembersInjector {
  public static void injectAnalyticsHandler(TutorialActivity instance,
      AnalyticsHandler analyticsHandler) {
    instance.analyticsHandler = analyticsHandler;
  }
}
