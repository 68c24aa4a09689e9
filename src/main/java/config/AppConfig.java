/*
 * Holds app-wide constants; the private constructor blocks instances.
 */
package config;

public final class AppConfig {

    /** Quotes from this id on are the catalogue's recent additions. */
    public static final Long FIRST_RECENT_QUOTE_ID = 21L;

    private AppConfig() {
    }
}
