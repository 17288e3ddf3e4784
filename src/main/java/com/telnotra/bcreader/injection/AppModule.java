/*
 * Supplies the analytics chain from one Application: the context comes from the application,
 * FirebaseAnalytics is obtained from that context, and an AnalyticsHandler wraps the
 * FirebaseAnalytics instance.
 */
package com.telnotra.bcreader.injection;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnotra.bcreader.handler.AnalyticsHandler;

public class AppModule {

    private final Application app;

    public AppModule(Application app) {
        this.app = app;
    }

    Application provideApplication() {
        return app;
    }

    Context provideContext(Application app) {
        // Returns the application-wide context, which is what FirebaseAnalytics.getInstance then
        // receives.
        return app.getApplicationContext();
    }

    AnalyticsHandler provideAnalytics(FirebaseAnalytics firebaseAnalytics) {
        return new AnalyticsHandler(firebaseAnalytics);
    }

    FirebaseAnalytics provideFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }
}
