/*
 * Immutable value for the TODAY_QUOTE row, which QuotesAdapter hands to TodayQuoteViewHolder along
 * with its own animate flag; the getters expose the quote, the day part and the bounce flag.
 */
package app.common;

import app.core.DayTime;

import com.beltenex.quotes.repository.remote.model.TodayQuoteType;

import app.analytics.Resource;

/**
 * The today row: the load status, today's quote (null while none is there), which daily quote it
 * is, the day part it belongs to, and whether its date-part button bounces.
 */
public final class TodayQuoteItem {
    private final Resource.Status status;
    /**
     * Null while no quote has loaded, so readers of getQuoteItem must handle null.
     */
    private final QuoteItem quoteItem;
    private final TodayQuoteType type;
    private final DayTime.DayPart dayPart;
    private final boolean shouldAnimate;

    public TodayQuoteItem(Resource.Status status, QuoteItem quoteItem, TodayQuoteType type, DayTime.DayPart dayPart, boolean shouldAnimate) {
        this.status = status;
        this.quoteItem = quoteItem;
        this.type = type;
        this.dayPart = dayPart;
        this.shouldAnimate = shouldAnimate;
    }

    public final QuoteItem getQuoteItem() {
        return quoteItem;
    }

    public final DayTime.DayPart getDayPart() {
        return dayPart;
    }

    public final boolean shouldAnimate() {
        return shouldAnimate;
    }
}
