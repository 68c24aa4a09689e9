// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served by the registries here):
// records the logs, exceptions, keys and user id it is given, in memory, for the running
// Application; nothing leaves this machine.
package com.google.firebase.crashlytics;

import android.app.ActivityThread;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private static Application owner;

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private final Map<String, Object> customKeys = new LinkedHashMap<>();
    private String userId;

    public static synchronized FirebaseCrashlytics getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseCrashlytics();
            owner = app;
        }
        return instance;
    }

    /**
     * Kept only in memory here; the real SDK sends logs with crash reports.
     */
    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) exceptions.add(throwable);
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, double value) {
        customKeys.put(key, value);
    }

    /**
     * No long overload exists here, unlike the real class, so a long argument widens to this float
     * version and large values lose precision, e.g. 16777217L is stored as 1.6777216E7.
     */
    public synchronized void setCustomKey(String key, float value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    /** Stand-in only: what was recorded so far. */
    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    /** Stand-in only. */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }

    /** Stand-in only. */
    public synchronized Map<String, Object> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    /** Stand-in only. */
    public synchronized String getUserId() {
        return userId;
    }
}
