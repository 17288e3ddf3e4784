// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (library not served here).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every logged event in memory, in order; getLoggedEvents reads them. Nothing is sent over
 * the network.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private FirebaseAnalytics() {
    }

    /**
     * The one instance for the process.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps the event with a copy of its parameters, so later changes to the bundle do not show.
     */
    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, new Bundle(params)));
    }

    /**
     * A snapshot of the events logged so far, oldest first.
     */
    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /**
     * One logged event: its name and its parameters.
     */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
