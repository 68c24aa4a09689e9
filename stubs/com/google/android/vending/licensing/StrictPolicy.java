// Stand-in for the Google Play Licensing client's StrictPolicy (not served here): allows access only
// after a LICENSED answer, which the licence server stand-in never gives.
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
    @Override
    public boolean allowAccess() {
        // Fixed false here, tracking no server answer.
        return false;
    }
}
