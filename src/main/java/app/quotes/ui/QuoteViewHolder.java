/*
 * Binds a QuoteItem into a quote bubble row whose look depends on the item's ContentType. The
 * constructor resolves four theme colours and the bubble background once, and bind reuses those
 * fields. bind places the author image and margin, fills the text, hands the like count and
 * favourite icon to bindStats, then picks normal or selected text colour and installs the
 * listeners. A long press flips the quote's liked flag and runs bindStats again on the same
 * holder, so the row updates before the long-press callback runs.
 */
package app.quotes.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CommonUtilsKt;
import app.analytics.ContentType;
import app.analytics.ViewIds;
import app.core.AuthorImages;

import com.bumptech.glide.Glide;

import app.common.QuoteItem;
import common.ViewUtils;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import model.Quote;

import pl.beltenex.quotes.R;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class QuoteViewHolder extends RecyclerView.ViewHolder {
    public QuoteViewHolder(View view) {
        super(view);

        Context context = view.getContext();
        // Colours are resolved from theme attributes once per holder, since they do not depend on
        // the quote; bind and bindStats only read them.
        this.textColor = CommonUtilsKt.resolveColor(context, R.attr.colorQuoteBubbleText, null, false, 6, null);

        context = view.getContext();
        this.selectedTextColor = CommonUtilsKt.resolveColor(context, R.attr.colorQuoteBubbleTextSelected, null, false, 6, null);

        context = view.getContext();
        this.favIconColor = CommonUtilsKt.resolveColor(context, R.attr.colorQuoteBubbleFavIcon, null, false, 6, null);

        context = view.getContext();
        this.likeColor = CommonUtilsKt.resolveColor(context, R.attr.colorQuoteBubbleLike, null, false, 6, null);

        View quoteBubbleContainer = this.itemView.findViewById(ViewIds.quoteBubbleContainer);
        context = view.getContext();
        quoteBubbleContainer.setBackground(ViewUtils.resolveDrawable(context, R.drawable.v4_quote_bubble, R.attr.colorQuoteBubbleBg));
    }

    public final void bind(final QuoteItem item, final Function1<? super Quote, Unit> callback, final Function1<? super Quote, Unit> longCallback, final Function1<? super Quote, Unit> authorCallback) {
        View itemView = this.itemView;
        final Quote quote = item.getQuote();

        // The author picture is shown except on an author's own list or when there is no image
        if(item.getType() != ContentType.AUTHOR && !quote.getAuthorImage().isEmpty()) {
            ((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView)).setVisibility(View.VISIBLE);
            RelativeLayout quoteBubbleContainer = itemView.findViewById(ViewIds.quoteBubbleContainer);
            // With an author picture the bubble uses quote_bubble_left_margin, without one
            // quote_bubble_left_margin_no_author; each branch sets its own, so a reused row cannot
            // keep the other layout.
            ViewUtils.updateMargins(quoteBubbleContainer, this.itemView.getResources().getDimensionPixelSize(R.dimen.quote_bubble_left_margin), null, null, null, 14, null);

            ImageView quoteAuthorImageView = itemView.findViewById(ViewIds.quoteAuthorImageView);
            // The author tap listener is set only when the image is visible and hands the whole
            // Quote to authorCallback.
            quoteAuthorImageView.setOnClickListener(view -> dispatchAuthorClick(authorCallback, quote, view));

            Glide.with(itemView.getContext()).load(AuthorImages.helper.assetUrl(quote.getAuthorImage())).apply(RequestOptions.circleCropTransform()).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView));
        } else {
            ((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView)).setVisibility(View.GONE);
            RelativeLayout quoteBubbleContainer = itemView.findViewById(ViewIds.quoteBubbleContainer);
            ViewUtils.updateMargins(quoteBubbleContainer, this.itemView.getResources().getDimensionPixelSize(R.dimen.quote_bubble_left_margin_no_author), null, null, null, 14, null);
        }

        ((TextView) itemView.findViewById(ViewIds.quoteBodyView)).setText(quote.getText());
        ((TextView) itemView.findViewById(ViewIds.quoteAuthorView)).setText(quote.getAuthor());

        this.bindStats(quote, item.getType());

        // Selected colours apply only when the item is highlighted, the list is not FAVOURITES and
        // the quote's state is 1; a highlighted quote in the favourites list keeps the normal
        // colour. The else branch resets colours a reused row may keep from an earlier highlighted
        // item.
        if(item.isHighlighted() && item.getType() != ContentType.FAVOURITES && quote.getState() == 1) {
            ((TextView) itemView.findViewById(ViewIds.quoteBodyView)).setTextColor(this.selectedTextColor);
            ((TextView) itemView.findViewById(ViewIds.quoteAuthorView)).setTextColor(this.selectedTextColor);
        } else {
            ((TextView) itemView.findViewById(ViewIds.quoteBodyView)).setTextColor(this.textColor);
            ((TextView) itemView.findViewById(ViewIds.quoteAuthorView)).setTextColor(this.textColor);
        }

        // The long press gets the holder itself so it can redraw the stats; both lambdas capture
        // this bind's quote and item.
        this.itemView.setOnLongClickListener(view -> dispatchLongClick(quote, this, item, longCallback, view));
        itemView.setOnClickListener(view -> dispatchQuoteClick(callback, quote, view));
    }

    // Popular lists show the like count; other lists only mark favourites
    private final void bindStats(Quote quote, final ContentType source) {
        View itemView = this.itemView;
        // For example, on a POPULAR_WEEK list a liked quote with count 1500 shows
        // formatCount(1500), and both the icon and the count use favIconColor. On other lists,
        // such as FAVOURITES, the icon is shown only when liked and the count text is left alone.
        switch(source) {
            case POPULAR_TODAY:
            case POPULAR_ALL_TIME:
            case POPULAR_MONTH:
            case POPULAR_WEEK:
                Number favs = quote.getCount();
                // A null count leaves whatever text the likes view already had.
                if(favs != null) {
                    ((TextView) itemView.findViewById(ViewIds.quoteLikesTextView)).setText(CommonUtilsKt.formatCount(favs.longValue()));
                }
                if(quote.isLiked()) {
                    ((ImageView) itemView.findViewById(ViewIds.quoteFavouriteImageView)).setColorFilter(favIconColor, PorterDuff.Mode.SRC_IN);
                    ((TextView) itemView.findViewById(ViewIds.quoteLikesTextView)).setTextColor(favIconColor);
                } else {
                    ((ImageView) itemView.findViewById(ViewIds.quoteFavouriteImageView)).setColorFilter(likeColor, PorterDuff.Mode.SRC_IN);
                    ((TextView) itemView.findViewById(ViewIds.quoteLikesTextView)).setTextColor(likeColor);
                }

                ImageView quoteFavouriteImageView = itemView.findViewById(ViewIds.quoteFavouriteImageView);
                quoteFavouriteImageView.setVisibility(View.VISIBLE);
                break;
            default:
                quoteFavouriteImageView = itemView.findViewById(ViewIds.quoteFavouriteImageView);
                // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not
                // shift when the liked flag changes.
                quoteFavouriteImageView.setVisibility(quote.isLiked() ? View.VISIBLE : View.INVISIBLE);
        }
    }
    private static final void dispatchQuoteClick(final Function1<? super Quote, Unit> callback, final Quote quote, View view) {
        if(callback != null) callback.invoke(quote);
    }
    private static final void dispatchAuthorClick(final Function1<? super Quote, Unit> callback, final Quote quote, View view) {
        if(callback != null) callback.invoke(quote);
    }
    // A long press toggles the favourite state and refreshes the stats before notifying
    private static final boolean dispatchLongClick(final Quote quote, final QuoteViewHolder holder, final QuoteItem item, final Function1<? super Quote, Unit> callback, View view) {
        // The Quote is changed in place, so anything sharing this instance sees the new liked
        // value, and the callback receives the quote after the change.
        quote.setLiked(!quote.isLiked());
        holder.bindStats(quote, item.getType());
        if(callback != null) callback.invoke(quote);
        return true;
    }

    private final int textColor;
    private final int selectedTextColor;
    /**
     * favIconColor marks liked quotes on popular lists and likeColor marks the rest.
     */
    private final int favIconColor;
    private final int likeColor;
}
