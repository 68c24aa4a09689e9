/*
 * Tags a quote list with its source, such as favourites, history or a popularity window.
 */
package app.analytics;

/** The kind of quote list a screen shows. */
public enum ContentType {
    AUTHOR,
    CATEGORY,
    FAVOURITES,
    HISTORY,
    POPULAR_TODAY,
    POPULAR_WEEK,
    POPULAR_MONTH,
    POPULAR_ALL_TIME,
    RANDOM,
    RELATED,
    TRENDING
}
