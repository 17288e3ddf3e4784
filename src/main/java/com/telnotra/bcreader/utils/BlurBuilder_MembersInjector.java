package com.telnotra.bcreader.utils;

import com.telnotra.bcreader.handler.AnalyticsHandler;

public final class BlurBuilder_MembersInjector {
  /**
   * Writes the handler straight into the builder's field, so that field cannot be private.
   */
  public static void injectAnalyticsHandler(BlurBuilder instance,
      AnalyticsHandler analyticsHandler) {
    instance.analyticsHandler = analyticsHandler;
  }
}
