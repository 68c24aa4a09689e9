/*
 * Shows a cyrifen Quote in a bubble row with no author picture and no favourite mark. The
 * constructor gives the bubble container its themed background once. bind fills the quote and
 * author text, sets the left margin for rows without an author image, and sends taps and long
 * presses to separate callbacks.
 */
package app.quotes.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ViewIds;
import app.cyrifen.Quote;

import common.ViewUtils;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import pl.beltenex.quotes.R;

public final class QuoteBubbleViewHolder extends RecyclerView.ViewHolder {
    public QuoteBubbleViewHolder(View view) {
        super(view);
        View quoteBubbleContainer = this.itemView.findViewById(ViewIds.quoteBubbleContainer);
        Context context = this.itemView.getContext();
        quoteBubbleContainer.setBackground(ViewUtils.resolveDrawable(context, R.drawable.v4_quote_bubble, R.attr.colorQuoteBubbleBg));
    }

    public final void bind(final Quote item, final Function1<? super Quote, Unit> callback, final Function1<? super Quote, Unit> longCallback) {
        View itemView = this.itemView;

        ImageView quoteAuthorImageView = itemView.findViewById(ViewIds.quoteAuthorImageView);
        // Each bind hides the author image and the favourite icon, and the bubble takes the margin
        // meant for rows without an author image.
        ViewUtils.hide(quoteAuthorImageView);

        RelativeLayout quoteBubbleContainer = itemView.findViewById(ViewIds.quoteBubbleContainer);
        // Only the left margin is set; 14 marks the remaining margins as defaults
        ViewUtils.updateMargins(quoteBubbleContainer, this.itemView.getResources().getDimensionPixelSize(R.dimen.quote_bubble_left_margin_no_author), null, null, null, 14, null);
        ((TextView) itemView.findViewById(ViewIds.quoteBodyView)).setText(item.getQuote());
        ((TextView) itemView.findViewById(ViewIds.quoteAuthorView)).setText(item.getAuthor());

        ImageView quoteFavouriteImageView = itemView.findViewById(ViewIds.quoteFavouriteImageView);
        ViewUtils.hide(quoteFavouriteImageView);

        itemView.setOnClickListener(view -> dispatchClick(callback, item, view));
        itemView.setOnLongClickListener(view -> dispatchLongClick(longCallback, item, view));
    }
    private static final void dispatchClick(final Function1<? super Quote, Unit> callback, final Quote item, View view) {
        if(callback != null) callback.invoke(item);
    }
    /**
     * Returning true tells Android the long press was handled even when no callback exists, so the
     * row's click listener does not also fire.
     */
    private static final boolean dispatchLongClick(final Function1<? super Quote, Unit> callback, final Quote item, View view) {
        if(callback != null) callback.invoke(item);
        return true;
    }
}
