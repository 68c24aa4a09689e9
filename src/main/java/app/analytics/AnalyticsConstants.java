/*
 * Holds one shared Long constant named appCode, fixed at 2407.
 */
package app.analytics;

public final class AnalyticsConstants {
    public static final Long appCode = 2407L;
}
