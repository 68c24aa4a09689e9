/*
 * The ordinal is the RecyclerView view type; QuotesAdapter turns it back into the constant with
 * values().
 */
package app.common;

/**
 * The kind of a list row. QuotesAdapter picks the row's layout and view holder by it.
 */
public enum ItemType {
    CATEGORY,
    AUTHOR,
    QUOTE,
    RANDOM_QUOTE,
    TODAY_QUOTE,
    SIMPLE_HEADER,
    PHOTO_QUOTE,
    QUOTE_TAGS,
    MY_QUOTE
}
