/*
 * Drives the app's RecyclerViews: a row's ItemType ordinal is its view type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the row's content to what
 * that holder takes. Callbacks live in mutable fields and are read again on each bind, so a new
 * listener reaches rows as they are rebound. setItems only swaps the list; the caller must notify
 * the adapter, as showListState does.
 */
package app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.cyrifen.Quote;
import app.quotes.ui.AuthorViewHolder;
import app.quotes.ui.CategoryViewHolder;
import app.quotes.ui.QuoteBubbleViewHolder;
import app.quotes.ui.QuoteViewHolder;
import app.quotes.ui.RandomQuoteViewHolder;
import app.quotes.ui.TodayQuoteViewHolder;
import app.zalvefen.ZalveFenViewData;
import app.zalvefen.ZalveFenViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import model.Author;
import model.Category;

import pl.beltenex.quotes.R;

/**
 * The one adapter of the app's lists. Each row's ItemType picks its layout and view holder; the
 * listeners are handed to the holders on every bind, so they may be set at any time.
 */
public final class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /** Whether the today row plays its entrance animation. */
    private final boolean animate;
    /**
     * Replaced, never copied, by setItems; getItems hands out this same list, so changes made
     * through it show only after a notify.
     */
    private List<ListItem> items = new ArrayList<>();

    private Function1<? super model.Quote, Unit> onQuoteClick;
    private Function1<? super model.Quote, Unit> onFavoriteClick;
    private Function1<? super model.Quote, Unit> onAuthorClick;
    /**
     * These two take the Quote imported from app.cyrifen, not model.Quote, and serve only MY_QUOTE
     * rows.
     */
    private Function1<? super Quote, Unit> onMyQuoteClick;
    private Function1<? super Quote, Unit> onQuoteEditClick;
    private Function1<? super Category, Unit> categoryClickListener;
    private Function1<? super Author, Unit> clickCallback;
    private Function1<? super String, Unit> onCategoryClick;
    /**
     * Receives the tapped view along with the photo row's data.
     */
    private Function2<? super View, ? super ZalveFenViewData, Unit> onQuoteImageClickListener;
    /**
     * refreshAction goes only to the today row and adClickListener only to the random row.
     */
    private Function0<Unit> refreshAction;
    private Function0<Unit> adClickListener;

    public QuotesAdapter(Context context, boolean animate) {
        this.context = context;
        this.animate = animate;
    }

    public QuotesAdapter(Context context) {
        this(context, false);
    }

    // Fills in the default arguments whose bits are set in mask: bit 2 is animate (false).
    public QuotesAdapter(Context context, boolean animate, int mask, DefaultConstructorMarker marker) {
        // Bit 2 in mask drops the caller's animate: QuotesAdapter(c, true, 2, null) builds a
        // non-animating adapter, just as QuotesAdapter(c) does.
        this(context, (mask & 2) == 0 && animate);
    }

    @Override
    public int getItemViewType(int position) {
        // Each type is its own view type, so a recycled holder is only ever reused for a row of
        // the same type.
        return items.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType always comes from getItemViewType, so it is a valid index into values().
        switch (ItemType.values()[viewType]) {
            case CATEGORY:
                return new CategoryViewHolder(inflater.inflate(R.layout.v4_view_category_item, parent, false));
            case AUTHOR:
                return new AuthorViewHolder(inflater.inflate(R.layout.v4_view_author_item, parent, false));
            case RANDOM_QUOTE:
                return new RandomQuoteViewHolder(inflater.inflate(R.layout.v4_view_random_quote_item, parent, false));
            case TODAY_QUOTE:
                return new TodayQuoteViewHolder(inflater.inflate(R.layout.v4_view_today_quote_item, parent, false));
            case SIMPLE_HEADER:
                // Header and tags rows use the plain holder; onBindViewHolder fills their views
                // itself.
                return new SimpleViewHolder(inflater.inflate(R.layout.v4_view_header_item, parent, false));
            case PHOTO_QUOTE:
                return new ZalveFenViewHolder(inflater.inflate(R.layout.v4_view_photo_quote_item, parent, false));
            case QUOTE_TAGS:
                return new SimpleViewHolder(inflater.inflate(R.layout.v4_view_tags_item, parent, false));
            case MY_QUOTE:
                // MY_QUOTE shares the quote layout but has its own view type, so the bubble holder
                // is never handed a QUOTE row or the reverse.
                return new QuoteBubbleViewHolder(inflater.inflate(R.layout.v4_view_quote_item, parent, false));
            default:
                // QUOTE, and any type not listed above, gets the standard quote holder.
                return new QuoteViewHolder(inflater.inflate(R.layout.v4_view_quote_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The content must match the row type or a cast below throws ClassCastException: QuoteItem
        // for QUOTE and RANDOM_QUOTE, TodayQuoteItem for TODAY_QUOTE, a String for SIMPLE_HEADER,
        // a List of Strings for QUOTE_TAGS, the app.cyrifen Quote for MY_QUOTE.
        Object value = items.get(position).getContent();
        switch (items.get(position).getType()) {
            case CATEGORY:
                ((CategoryViewHolder) holder).bind((Category) value, categoryClickListener);
                break;
            case AUTHOR:
                ((AuthorViewHolder) holder).bind((Author) value, clickCallback);
                break;
            case RANDOM_QUOTE:
                ((RandomQuoteViewHolder) holder).bind((QuoteItem) value, onQuoteClick, onFavoriteClick, onAuthorClick, adClickListener);
                break;
            case TODAY_QUOTE:
                ((TodayQuoteViewHolder) holder).bind((TodayQuoteItem) value, onQuoteClick, refreshAction, animate);
                break;
            case SIMPLE_HEADER:
                ((TextView) holder.itemView).setText((String) value);
                break;
            case PHOTO_QUOTE:
                ((ZalveFenViewHolder) holder).bind((ZalveFenViewData) value, onQuoteImageClickListener);
                break;
            case QUOTE_TAGS:
                // The tags layout must hold a LinearLayout with the id tagContainerView.
                bindTags((LinearLayout) holder.itemView.findViewById(R.id.tagContainerView), (List<?>) value);
                break;
            case MY_QUOTE:
                ((QuoteBubbleViewHolder) holder).bind((Quote) value, onMyQuoteClick, onQuoteEditClick);
                break;
            default:
                ((QuoteViewHolder) holder).bind((QuoteItem) value, onQuoteClick, onFavoriteClick, onAuthorClick);
        }
    }

    /**
     * One "#tag" chip per non-blank tag; a tap hands the trimmed tag to onCategoryClick.
     */
    private void bindTags(LinearLayout container, List<?> tags) {
        // A recycled tags row still holds the previous row's chips, so they go before new ones are
        // added.
        container.removeAllViews();
        for (Object element : tags) {
            // Each element must be a String; the tags [" life ", "", "love"] give the chips
            // "#life" and "#love".
            final String tag = ((String) element).trim();
            if (tag.isEmpty()) continue;
            TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.v4_view_tag, container, false);
            tagView.setText("#" + tag);
            tagView.setOnClickListener(view -> {
                // The field is read at tap time, so a listener set after binding still gets the
                // tap; with none set the tap does nothing.
                if (onCategoryClick != null) onCategoryClick.invoke(tag);
            });
            container.addView(tagView);
        }
    }

    public final List<ListItem> getItems() {
        return items;
    }

    /** A null list shows no rows. */
    public final void setItems(List<ListItem> items) {
        // Does not notify the RecyclerView; call notifyDataSetChanged or a finer notify
        // afterwards.
        this.items = items != null ? items : new ArrayList<>();
    }

    public final Function1<? super model.Quote, Unit> getOnQuoteClick() {
        return onQuoteClick;
    }

    public final void setOnQuoteClick(Function1<? super model.Quote, Unit> onQuoteClick) {
        this.onQuoteClick = onQuoteClick;
    }

    public final Function1<? super model.Quote, Unit> getOnFavoriteClick() {
        return onFavoriteClick;
    }

    public final void setOnFavoriteClick(Function1<? super model.Quote, Unit> onFavoriteClick) {
        this.onFavoriteClick = onFavoriteClick;
    }

    public final Function1<? super model.Quote, Unit> getOnAuthorClick() {
        return onAuthorClick;
    }

    public final void setOnAuthorClick(Function1<? super model.Quote, Unit> onAuthorClick) {
        this.onAuthorClick = onAuthorClick;
    }

    public final Function1<? super Quote, Unit> getOnMyQuoteClick() {
        return onMyQuoteClick;
    }

    public final void setOnMyQuoteClick(Function1<? super Quote, Unit> onMyQuoteClick) {
        this.onMyQuoteClick = onMyQuoteClick;
    }

    public final Function1<? super Quote, Unit> getOnQuoteEditClick() {
        return onQuoteEditClick;
    }

    public final void setOnQuoteEditClick(Function1<? super Quote, Unit> onQuoteEditClick) {
        this.onQuoteEditClick = onQuoteEditClick;
    }

    public final void setCategoryClickListener(Function1<? super Category, Unit> categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public final void setClickCallback(Function1<? super Author, Unit> clickCallback) {
        this.clickCallback = clickCallback;
    }

    public final Function1<? super String, Unit> getOnCategoryClick() {
        return onCategoryClick;
    }

    public final void setOnCategoryClick(Function1<? super String, Unit> onCategoryClick) {
        this.onCategoryClick = onCategoryClick;
    }

    public final void setOnQuoteImageClickListener(Function2<? super View, ? super ZalveFenViewData, Unit> listener) {
        this.onQuoteImageClickListener = listener;
    }

    public final Function0<Unit> getRefreshAction() {
        return refreshAction;
    }

    public final void setRefreshAction(Function0<Unit> refreshAction) {
        this.refreshAction = refreshAction;
    }

    public final Function0<Unit> getAdClickListener() {
        return adClickListener;
    }

    public final void setAdClickListener(Function0<Unit> adClickListener) {
        this.adClickListener = adClickListener;
    }

    /** Holds a row whose view the adapter fills itself: a header or the tags row. */
    private static final class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View view) {
            super(view);
        }
    }
}
