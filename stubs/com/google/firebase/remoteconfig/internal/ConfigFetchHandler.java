// Stand-in for Firebase Remote Config's internal ConfigFetchHandler (not served here): only the
// default fetch interval that the app's settings builder reads.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;

    private ConfigFetchHandler() {
    }
}
