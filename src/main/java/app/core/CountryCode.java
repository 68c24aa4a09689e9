/*
 * Three two-letter country constants with no fields or behaviour.
 */
package app.core;

/** Countries where ads are served. */
public enum CountryCode {
    US,
    CA,
    GB
}
