/*
 * Sends app events to Firebase Analytics through the instance given to the constructor. General
 * actions go out as "misc" events with a category and a label. Errors go out as non-fatal
 * "exception" events, and screen visits as "enter_screen" events with the screen name.
 */
package com.telnotra.bcreader.handler;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHandler {

  private FirebaseAnalytics mFirebaseAnalytics;

  public AnalyticsHandler(FirebaseAnalytics firebaseAnalytics) {
    mFirebaseAnalytics = firebaseAnalytics;
  }

  public void track(String category, String actionLabel) {
    Bundle bundle = new Bundle();
    bundle.putString("event_category", category);
    bundle.putString("event_label", actionLabel);
    mFirebaseAnalytics.logEvent("misc", bundle);
  }

  public void error(String messageError) {
    Bundle params = new Bundle();
    params.putString("err_description", messageError);
    // Always false, so every error logged here is reported as non-fatal.
    params.putBoolean("err_fatal", false);
    mFirebaseAnalytics.logEvent("exception", params);
  }

  public void enterScreen(String eventName) {
    Bundle params = new Bundle();
    params.putString("screen_name", eventName);
    mFirebaseAnalytics.logEvent("enter_screen", params);
  }
}
