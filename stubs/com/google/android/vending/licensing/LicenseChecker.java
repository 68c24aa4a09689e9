// Stand-in for the Google Play Licensing client's LicenseChecker and the licence server behind it
// (not served here). It ALWAYS refuses: every check answers dontAllow(Policy.NOT_LICENSED) on the
// main thread. No key, policy, setting or date changes that.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(Policy.NOT_LICENSED));
    }

    /**
     * Empty here; the real one unbinds from the licensing service.
     */
    public synchronized void onDestroy() {
    }
}
