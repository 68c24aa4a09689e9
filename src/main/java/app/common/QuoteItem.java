/*
 * Holds one quote row's data for QuotesAdapter. Everything is fixed at construction except
 * shouldAnimate, which setShouldAnimate can change after the row is built.
 */
package app.common;

import app.analytics.ContentType;

import kotlin.jvm.internal.DefaultConstructorMarker;

import model.Quote;

/**
 * A quote row: the quote, the list it belongs to, whether read quotes are highlighted, and
 * whether the row still plays its entrance animation.
 */
public final class QuoteItem {
    private final Quote quote;
    private final ContentType type;
    private final boolean highlighted;
    private boolean shouldAnimate;

    public QuoteItem(Quote quote, ContentType type, boolean highlighted, boolean shouldAnimate) {
        this.quote = quote;
        this.type = type;
        this.highlighted = highlighted;
        this.shouldAnimate = shouldAnimate;
    }

    // Fills in the default arguments whose bits are set in mask: bit 8 is shouldAnimate (false).
    public QuoteItem(Quote quote, ContentType type, boolean highlighted, boolean shouldAnimate, int mask, DefaultConstructorMarker marker) {
        // With bit 8 set the caller's shouldAnimate is ignored: QuoteItem(q, t, true, true, 8,
        // null) builds a row that does not animate, while mask 0 keeps the given true.
        this(quote, type, highlighted, (mask & 8) == 0 && shouldAnimate);
    }

    public final Quote getQuote() {
        return quote;
    }

    public final ContentType getType() {
        return type;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final boolean shouldAnimate() {
        return shouldAnimate;
    }

    public final void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
