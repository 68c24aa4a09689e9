/*
 * Assigns the given AnalyticsEvents to a PromoDialogFragment's analyticsService field, which
 * getAnalyticsService reads.
 */
package app.promo;

import app.analytics.AnalyticsEvents;

public final class PromoDialogInjector {
    public static void injectAnalytics(PromoDialogFragment promoDialogFragment, AnalyticsEvents analyticsEvents) {
        promoDialogFragment.analyticsService = analyticsEvents;
    }
}
