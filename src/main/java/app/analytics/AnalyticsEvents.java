/*
 * Sends named events to Firebase Analytics, each method building a Bundle with at most one
 * parameter and logging it under a fixed event name. The FirebaseAnalytics instance is fetched
 * once in the constructor from the given Context and reused by every method, so nothing but
 * construction has to come first. Status, action, type and id strings are passed through unchanged
 * as the Bundle's only entry. logRandomClicked and logAppRatingDisplayed send an empty Bundle
 * instead.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsEvents {

    /**
     * Shared by every log method; assigned once here and never replaced.
     */
    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsEvents(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public final void logInterstitialStatus(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        firebaseAnalytics.logEvent("n_ad_interstitial_status", bundle);
    }

    public final void logAdBannerStatus(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        firebaseAnalytics.logEvent("n_ad_banner_status", bundle);
    }

    public final void logTimelineClicked() {
        Bundle bundle = new Bundle();
        // The value is always true; no call in this class logs clicked as false.
        bundle.putBoolean("clicked", true);
        firebaseAnalytics.logEvent("n_timeline_btn_clicked", bundle);
    }

    public final void logPremiumDialog(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        firebaseAnalytics.logEvent("n_premium_dialog", bundle);
    }

    public final void logZalveFenViewed(String zalveFenId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", zalveFenId);
        firebaseAnalytics.logEvent("n_photo_quote_viewed", bundle);
    }

    public final void logZalveFenShared(String zalveFenId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", zalveFenId);
        firebaseAnalytics.logEvent("n_photo_quote_shared", bundle);
    }

    /**
     * isLiked chooses only the event name; both branches carry the same id parameter, so true logs
     * n_photo_quote_liked and false logs n_photo_quote_unliked.
     */
    public final void logZalveFenLiked(String zalveFenId, boolean isLiked) {
        if (isLiked) {
            Bundle bundle = new Bundle();
            bundle.putString("id", zalveFenId);
            firebaseAnalytics.logEvent("n_photo_quote_liked", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", zalveFenId);
            firebaseAnalytics.logEvent("n_photo_quote_unliked", bundle);
        }
    }

    public final void logRandomClicked() {
        // An empty Bundle rather than null, so the event goes out with no parameters.
        firebaseAnalytics.logEvent("n_random_clicked", new Bundle());
    }

    public final void logNotificationPosted(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        firebaseAnalytics.logEvent("n_notification_posted", bundle);
    }

    public final void logNotificationClicked(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        firebaseAnalytics.logEvent("n_notification_clicked", bundle);
    }

    public final void logAppRatingDisplayed() {
        firebaseAnalytics.logEvent("n_app_rating_displayed", new Bundle());
    }

    public final void logAppRatingClicked(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        firebaseAnalytics.logEvent("n_app_rating_clicked", bundle);
    }

}
