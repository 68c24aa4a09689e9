/*
 * Shows a daily quote card with two faces: the quote itself, and a timeline face with a clock and
 * text naming the next day part. The day-part button toggles between the faces. A DailyTimer is
 * created on the first bind from that item's day part and kept for the holder's life. It feeds
 * times to the clock through TodayTimeListener, started by showTimeline and stopped by showQuote
 * or detach. The expanded field records which face is showing and is flipped by the button handler
 * after the swap. Entrance animations run at most once per holder, gated by the animated field.
 */
package app.quotes.ui;

import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mbh.timelyview.TimelyTimeView;

import model.Quote;

import app.core.AuthorImages;
import app.core.DailyTimer;
import app.core.DayTime;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.common.QuoteItem;
import app.common.TodayQuoteItem;
import common.ViewUtils;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.analytics.ViewIds;

import pl.beltenex.quotes.R;

import com.bumptech.glide.request.RequestOptions;

public final class TodayQuoteViewHolder extends RecyclerView.ViewHolder {

    /**
     * The ticker is created only on the first bind. Later binds keep it even if they carry a
     * different day part.
     */
    private DailyTimer ticker;
    /**
     * Set once the entrance animation has played. This class never clears it, so the animation is
     * not repeated on rebinds.
     */
    private boolean animated;
    /**
     * True while the timeline face is visible. It decides both what the button does and whether
     * reattaching restarts the ticker.
     */
    private boolean expanded;

    public TodayQuoteViewHolder(View view) {
        super(view);
        // Sets the clock's style and shows the current time at construction, before the ticker
        // delivers its first update.
        setupTimeline();
        // The ticker runs only while the row is on screen: a recycled row, or one of a screen that
        // was left, stops it, and the timeline face starts it again when it comes back.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The ticker is restarted only if the timeline face was open when the view left
                // the window.
                if (expanded && ticker != null) ticker.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (ticker != null) ticker.stop();
            }
        });
    }

    /**
     * The delays grow from 400 to 580 ms, so the left border and image appear first, then the
     * body, author, type label and day-part icon follow in that order.
     */
    private void animateEntrance() {
        View itemView = this.itemView;

        // the trailing two arguments are the Kotlin default-argument mask and marker
        ViewUtils.startAnimation(itemView.findViewById(ViewIds.todayQuoteLeftBorder), R.anim.fade_in, 400L, null, 4, null);
        ViewUtils.startAnimation(((ImageView) itemView.findViewById(ViewIds.todayQuoteAuthorImageView)), R.anim.move_in_from_bottom, 400L, null, 4, null);
        ViewUtils.startAnimation(((TextView) itemView.findViewById(ViewIds.todayQuoteBodyTextView)), R.anim.move_in_from_bottom, 460L, null, 4, null);
        ViewUtils.startAnimation(((TextView) itemView.findViewById(ViewIds.todayQuoteAuthorTextView)), R.anim.move_in_from_bottom, 520L, null, 4, null);
        ViewUtils.startAnimation(((TextView) itemView.findViewById(ViewIds.todayQuoteType)), R.anim.move_in_from_bottom, 540L, null, 4, null);
        ViewUtils.startAnimation(((ImageButton) itemView.findViewById(ViewIds.todayQuoteDatePartIcon)), R.anim.move_in_from_bottom, 580L, null, 4, null);
    }

    public final void bind(TodayQuoteItem item, Function1<? super Quote, Unit> listener, Function0<Unit> todayPartListener, boolean animated) {
        View itemView = this.itemView;
        // Created here rather than in the constructor because the day part is known only from the
        // item.
        if (ticker == null) {
            ticker = new DailyTimer(item.getDayPart());
        }
        ViewUtils.setThemedBackground(((ImageView) itemView.findViewById(ViewIds.frameImageView)), R.attr.colorWindowBg);
        int dayPartIconId;
        String nextDayPart;
        // Only MORNING takes this branch, and every other day part is treated as evening. A
        // MORNING item shows the morning label and the day icon on the button, and its timeline
        // counts toward the evening with the night icon.
        if (item.getDayPart() == DayTime.DayPart.MORNING) {
            ((ImageView) itemView.findViewById(ViewIds.todayTimelineIcon)).setImageResource(R.drawable.ic_today_night);
            nextDayPart = this.itemView.getContext().getText(R.string.today_quote_evening).toString();
            setTypeLabel(R.string.today_quote_type_morning);
            dayPartIconId = R.drawable.ic_today_day;
        } else {
            ((ImageView) itemView.findViewById(ViewIds.todayTimelineIcon)).setImageResource(R.drawable.ic_today_day);
            nextDayPart = this.itemView.getContext().getText(R.string.today_quote_morning).toString();
            setTypeLabel(R.string.today_quote_type_evening);
            dayPartIconId = R.drawable.ic_today_night;
        }
        ((TextView) itemView.findViewById(ViewIds.todayTimelineText)).setText(this.itemView.getContext().getString(R.string.today_until_quote, nextDayPart));
        ((ImageButton) itemView.findViewById(ViewIds.todayQuoteDatePartIcon)).setImageResource(dayPartIconId);

        QuoteItem quoteItem = item.getQuoteItem();
        // Each step tolerates null, so a missing quote item, quote or image string all count as
        // imageless.
        Quote quote = quoteItem != null ? quoteItem.getQuote() : null;
        CharSequence authorImageUrl = quote != null ? quote.getAuthorImage() : null;
        boolean imagelessQuote = authorImageUrl == null || authorImageUrl.length() == 0;
        if (imagelessQuote) {
            // The image view is made invisible rather than removed. The mask 11 leaves most of
            // resetAnimation's arguments at their defaults.
            ViewUtils.makeInvisible(((ImageView) itemView.findViewById(ViewIds.todayQuoteAuthorImageView)));
            ViewUtils.resetAnimation(itemView.findViewById(ViewIds.todayQuoteLeftBorder), null, null, 0, null, 11, null);
        } else {
            ViewUtils.show(((ImageView) itemView.findViewById(ViewIds.todayQuoteAuthorImageView)));
            // The chain is read again without null checks, which is reachable only when the image
            // string above was non-empty.
            Glide.with(itemView.getContext())
                    .load(AuthorImages.helper.assetUrl(item.getQuoteItem().getQuote().getAuthorImage()))
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((ImageView) itemView.findViewById(ViewIds.todayQuoteAuthorImageView));
        }

        ((TextView) itemView.findViewById(ViewIds.todayQuoteBodyTextView)).setText(quote != null ? quote.getText() : null);
        ((TextView) itemView.findViewById(ViewIds.todayQuoteAuthorTextView)).setText(quote != null ? quote.getAuthor() : null);

        // The whole card forwards the item's quote to the listener when tapped.
        itemView.setOnClickListener((view) -> onItemClick(listener, item, view));

        // The caller's flag requests the animation and the field stops repeats: the first bind
        // with animated true plays it, and any later bind skips it.
        if (animated && !this.animated) {
            animateEntrance();
            this.animated = true;
        }

        ((ImageButton) itemView.findViewById(ViewIds.todayQuoteDatePartIcon)).setOnClickListener((view) -> onDatePartClick(this, itemView, dayPartIconId, todayPartListener, view));
        // The listener is replaced on each bind and pushes each tick into this row's clock view.
        if (ticker != null) ticker.setListener(new TodayTimeListener(itemView));
        // The day-part icon bounces only when the item asks. Opening the timeline clears that
        // animation.
        if (item.shouldAnimate()) {
            ViewUtils.startAnimation(((ImageButton) itemView.findViewById(ViewIds.todayQuoteDatePartIcon)), R.anim.icon_bounce, 0L, new LinearInterpolator(), 2, null);
        }
    }

    static private void onItemClick(Function1<? super Quote, Unit> listener, TodayQuoteItem item, View it) {
        if (listener != null) listener.invoke(item.getQuoteItem().getQuote());
    }

    /**
     * The branch reads expanded before it is flipped. Closing shows the quote and restores the
     * day-part icon captured at bind time. Opening shows the timeline, swaps in the close icon,
     * stops the bounce and notifies todayPartListener.
     */
    static private void onDatePartClick(TodayQuoteViewHolder holder, View itemView, int dayPartIconId, Function0<Unit> todayPartListener, View it) {
        if (holder.expanded) {
            holder.showQuote();
            ((ImageButton) itemView.findViewById(ViewIds.todayQuoteDatePartIcon)).setImageResource(dayPartIconId);
        } else {
            holder.showTimeline();
            ((ImageButton) itemView.findViewById(ViewIds.todayQuoteDatePartIcon)).setImageResource(R.drawable.ic_close);
            ((ImageButton) itemView.findViewById(ViewIds.todayQuoteDatePartIcon)).clearAnimation();
            if (todayPartListener != null) todayPartListener.invoke();
        }
        // The flip comes after the branch so the branch acts on the old state. For example, false
        // leads to the timeline opening and expanded becoming true.
        holder.expanded = !holder.expanded;
    }

    /**
     * The label is wrapped in bullets and upper-cased in the default locale, so a label "Evening"
     * is shown as "• EVENING •".
     */
    private void setTypeLabel(int stringId) {
        ((TextView) this.itemView.findViewById(ViewIds.todayQuoteType)).setText(("\u2022 " + this.itemView.getResources().getText(stringId) + " \u2022").toUpperCase());
    }

    /**
     * Fixed styling for the clock: 32 for the separator text, a 5 px stroke and white digits.
     */
    private void setupTimeline() {
        View itemView = this.itemView;
        ((TimelyTimeView) itemView.findViewById(ViewIds.todayTimelineTime)).setSeperatorsTextSize(32);
        ((TimelyTimeView) itemView.findViewById(ViewIds.todayTimelineTime)).setStrokeWidth(5.0F);
        ((TimelyTimeView) itemView.findViewById(ViewIds.todayTimelineTime)).setTextColor(Color.WHITE);
        ((TimelyTimeView) itemView.findViewById(ViewIds.todayTimelineTime)).setTime(System.currentTimeMillis());
    }

    /**
     * The two holders' visibility is swapped, then each fades. Returns Unit.INSTANCE when a ticker
     * exists and null otherwise, and the shown callers ignore the result.
     */
    private Unit showQuote() {
        ViewUtils.show((ConstraintLayout) itemView.findViewById(ViewIds.todayQuoteHolder));
        ViewUtils.hide((FrameLayout) itemView.findViewById(ViewIds.todayTimelineHolder));

        ViewUtils.startAnimation((ConstraintLayout) itemView.findViewById(ViewIds.todayQuoteHolder), R.anim.fade_in_fast, 0L, null, 6, null);
        ViewUtils.startAnimation((FrameLayout) itemView.findViewById(ViewIds.todayTimelineHolder), R.anim.fade_out_fast, 0L, null, 6, null);

        if (ticker != null) {
            ticker.stop();
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Mirrors showQuote. Starting the ticker here is what makes the clock advance while the
     * timeline is open.
     */
    private Unit showTimeline() {
        ViewUtils.hide((ConstraintLayout) itemView.findViewById(ViewIds.todayQuoteHolder));
        ViewUtils.show((FrameLayout) itemView.findViewById(ViewIds.todayTimelineHolder));

        ViewUtils.startAnimation((ConstraintLayout) itemView.findViewById(ViewIds.todayQuoteHolder), R.anim.fade_out_fast, 0L, null, 6, null);
        ViewUtils.startAnimation((FrameLayout) itemView.findViewById(ViewIds.todayTimelineHolder), R.anim.fade_in_fast, 0L, null, 6, null);

        if (ticker != null) {
            ticker.start();
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Adapts the ticker's callback, a Function1 taking the time as a Long, to the clock view. The
     * 1 passed to the superclass is the function's arity.
     */
    private static final class TodayTimeListener extends Lambda<Unit> implements Function1<Long, Unit> {
        final View itemView;

        TodayTimeListener(View itemView) {
            super(1);
            this.itemView = itemView;
        }

        public final void updateTime(long time) {
            ((TimelyTimeView) itemView.findViewById(ViewIds.todayTimelineTime)).setTime(time);
        }

        @Override
        public Unit invoke(Long time) {
            // The boxed time is unboxed and shown. The clock view is looked up on each tick.
            updateTime(time.longValue());
            return Unit.INSTANCE;
        }
    }
}
