// Stand-in for Firebase Analytics' FirebaseAnalytics (not served by the registries here): records
// the events it is given, in memory, for the running Application; nothing leaves this machine.
package com.google.firebase.analytics;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static Application owner;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    /**
     * The context is ignored here; one instance is kept per current Application and replaced when
     * that changes.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseAnalytics();
            owner = app;
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    /** Stand-in only: the events logged so far, oldest first (name, parameters). */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
