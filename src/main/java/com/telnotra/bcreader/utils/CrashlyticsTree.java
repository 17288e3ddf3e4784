package com.telnotra.bcreader.utils;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Sends every Timber log line to Crashlytics, and each logged throwable as a non-fatal
 * exception.
 */
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Crashlytics.log(priority, tag, message);

        if (t != null) {
            Crashlytics.logException(t);
        }
    }
}
