/*
 * GOOGLEPLAY is the only value, so code that switches on a store has a single case.
 */
package app.rating;

/** The store the rate dialog points at. */
enum RateStore {
    GOOGLEPLAY
}
