/*
 * Binds a Quote taken from a QuoteItem into a recycled list row. If the quote has an author image,
 * Glide loads it into the author view with a circular crop. If it has none, a generated text
 * placeholder is shown instead. Theme colours and tinted backgrounds are resolved once in the
 * constructor and reused on every bind. Each click is routed through a static helper that passes
 * the quote to the matching caller listener, and any of those listeners may be null. The favourite
 * helper flips the quote's liked flag in place and repaints the icon before it notifies its
 * listener.
 */
package app.quotes.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import model.Quote;

import app.core.AuthorImages;
import app.core.ImagePlaceholders;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.common.QuoteItem;
import common.ViewUtils;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.analytics.CommonUtilsKt;
import app.analytics.ViewIds;

import com.amulyakhare.textdrawable.TextDrawable;

import pl.beltenex.quotes.R;

import com.bumptech.glide.request.RequestOptions;

public final class RandomQuoteViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both author backgrounds use the same drawable tinted by different theme attributes, and bind
     * picks one according to whether the quote has an image.
     */
    private final Drawable authorBackground;
    private final Drawable authorNoImageBackground;
    /**
     * Tint colours for the favourite icon in its liked and unliked states, applied by
     * updateFavouriteIcon.
     */
    private final int favouriteOnColor;
    private final int favouriteOffColor;

    public RandomQuoteViewHolder(View view) {
        super(view);
        // the trailing two arguments are the Kotlin default-argument mask and marker
        favouriteOnColor = CommonUtilsKt.resolveThemeAttribute(view.getContext(), R.attr.colorRandomFaveOnIconBg, null, false, 6, null);
        favouriteOffColor = CommonUtilsKt.resolveThemeAttribute(view.getContext(), R.attr.colorRandomFaveOffIconBg, null, false, 6, null);
        authorBackground = ViewUtils.resolveDrawable(view.getContext(), R.drawable.v4_author_image_background, R.attr.colorRandomAuthorBg);
        authorNoImageBackground = ViewUtils.resolveDrawable(view.getContext(), R.drawable.v4_author_image_background, R.attr.colorRandomAuthorNoImageBg);
        ((ConstraintLayout) view.findViewById(ViewIds.randomQuoteHolder)).setBackground(ViewUtils.resolveDrawable(view.getContext(), R.drawable.v4_random_quote_bubble, R.attr.colorRandomQuoteBg));
    }

    /**
     * Every value on the row is set again on each call, because the view may be recycled from
     * another quote. Any of the listeners may be null, in which case that click does nothing
     * beyond its local effect.
     */
    public final void bind(QuoteItem item, Function1<? super Quote, Unit> bodyListener, Function1<? super Quote, Unit> favouriteListener, Function1<? super Quote, Unit> authorListener, Function0<Unit> randomListener) {
        View itemView = this.itemView;

        Quote quote = item.getQuote();
        // An empty image string selects the placeholder path. A null value would throw here, so
        // getAuthorImage must return a non-null string.
        boolean imageless = quote.getAuthorImage().length() == 0;
        if (imageless) {
            // A recycled card may still have the previous quote's image loading.
            Glide.with(itemView.getContext()).clear((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView));
            // The placeholder is drawn from the author name using the theme's text and background
            // colours, so imageless authors still get a distinct circle.
            TextDrawable placeholder = ImagePlaceholders.companion.createPlaceholder(this.itemView.getContext(), quote.getAuthor(), R.attr.colorRandomAuthorImageText, R.attr.colorRandomAuthorImageBg);
            ((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView)).setImageDrawable(placeholder);
            ((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView)).setBackground(authorNoImageBackground);
        } else {
            ((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView)).setBackground(authorBackground);
            // Glide loads asynchronously, so the image appears after bind returns and fades in
            // through the crossfade. The background above is set synchronously and shows until the
            // image arrives.
            Glide.with(itemView.getContext())
                    .load(AuthorImages.helper.assetUrl(quote.getAuthorImage()))
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView));
        }

        ((ImageView) itemView.findViewById(ViewIds.quoteAuthorImageView)).setOnClickListener((view) -> onAuthorImageClick(authorListener, quote, view));
        ((TextView) itemView.findViewById(ViewIds.quoteAuthorView)).setOnClickListener((view) -> onAuthorClick(authorListener, quote, view));
        ((TextView) itemView.findViewById(ViewIds.quoteBodyView)).setText(quote.getText());
        ((TextView) itemView.findViewById(ViewIds.quoteAuthorView)).setText(quote.getAuthor().toUpperCase());
        ((ImageView) itemView.findViewById(ViewIds.quoteRandomImageView)).setEnabled(true);
        ((ImageView) itemView.findViewById(ViewIds.quoteRandomImageView)).setOnClickListener((view) -> onRandomImageClick(randomListener, view));
        ((ImageView) itemView.findViewById(ViewIds.quoteFavouriteImageView)).setOnClickListener((view) -> onFavouriteClick(item, quote, this, favouriteListener, view));
        // The icon is taken from the quote's current liked state, so a favourite toggled earlier
        // still shows correctly after the row is rebound.
        updateFavouriteIcon(quote.isLiked());
        ((TextView) itemView.findViewById(ViewIds.quoteBodyView)).setOnClickListener((view) -> onBodyClick(bodyListener, quote, view));
        // A favourite click clears shouldAnimate, so if this item is bound again the entrance
        // animations are not replayed.
        if (item.shouldAnimate()) {
            // The trailing two arguments are the default-argument mask and marker. The author text
            // starts 50 ms after the body, so the two lines arrive one after the other.
            ViewUtils.startAnimation(((ImageView) itemView.findViewById(ViewIds.quoteRandomImageView)), R.anim.rotate, 0L, null, 4, null);
            ViewUtils.startAnimation(((TextView) itemView.findViewById(ViewIds.quoteBodyView)), R.anim.move_in_from_bottom_fast, 0L, null, 6, null);
            ViewUtils.startAnimation(((TextView) itemView.findViewById(ViewIds.quoteAuthorView)), R.anim.move_in_from_bottom_fast, 50L, null, 4, null);
        }
    }

    /**
     * Disabling the button makes later taps do nothing until the next bind re-enables it, so the
     * random listener fires once per bound quote.
     */
    private static final void onRandomImageClick(Function0<Unit> randomListener, View it) {
        it.setEnabled(false);
        if (randomListener != null) randomListener.invoke();
    }

    static private void onAuthorImageClick(Function1<? super Quote, Unit> listener, Quote quote, View it) {
        if (listener != null) listener.invoke(quote);
    }

    static private void onAuthorClick(Function1<? super Quote, Unit> listener, Quote quote, View it) {
        if (listener != null) listener.invoke(quote);
    }

    /**
     * The steps run in this order: mutate the quote, repaint, then notify. For example, a quote
     * with liked false becomes true, shows the filled icon, and the listener receives a quote
     * whose isLiked() is already true.
     */
    static private void onFavouriteClick(QuoteItem item, Quote quote, RandomQuoteViewHolder holder, Function1<? super Quote, Unit> favouriteListener, View it) {
        item.setShouldAnimate(false);
        quote.setLiked(!quote.isLiked());
        holder.updateFavouriteIcon(quote.isLiked());
        if (favouriteListener != null) favouriteListener.invoke(quote);
    }

    static private void onBodyClick(Function1<? super Quote, Unit> listener, Quote quote, View it) {
        if (listener != null) listener.invoke(quote);
    }

    /**
     * SRC_IN keeps only the icon's shape and fills it with the chosen colour, so the same tint
     * logic works for both drawables.
     */
    private void updateFavouriteIcon(boolean favourite) {
        if (favourite) {
            ((ImageView) itemView.findViewById(ViewIds.quoteFavouriteImageView)).setImageResource(R.drawable.v4_ic_favorite_on);
            ((ImageView) itemView.findViewById(ViewIds.quoteFavouriteImageView)).setColorFilter(favouriteOnColor, PorterDuff.Mode.SRC_IN);
        } else {
            ((ImageView) itemView.findViewById(ViewIds.quoteFavouriteImageView)).setImageResource(R.drawable.v4_ic_favorite_off);
            ((ImageView) itemView.findViewById(ViewIds.quoteFavouriteImageView)).setColorFilter(favouriteOffColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
