/*
 * Fills one recycler row from a ZalveFenViewData. bind loads the item's image string with Glide
 * into the row's zalveFenImageView, applying rounded corners and a cross-fade. It then sets a
 * click listener on that same view, which hands the clicked view and the bound item to an optional
 * callback. A recycled holder is bound again for each new item, and each bind replaces both the
 * image request and the listener.
 */
package app.zalvefen;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ViewIds;
import common.ViewUtils;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ZalveFenViewHolder extends RecyclerView.ViewHolder {
    public ZalveFenViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }

    /**
     * A null listener means clicks on the image are ignored. The item was captured at bind time
     * and is always non-null.
     */
    private static final void dispatchClick(Function2<? super View, ? super ZalveFenViewData, Unit> listener, ZalveFenViewData item, View view) {
        Intrinsics.checkNotNullParameter(item, "$item");
        if (listener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            listener.invoke(view, item);
        }
    }

    /**
     * item must be non-null. listener may be null, in which case the image still loads but clicks
     * do nothing.
     */
    public final void bind(final ZalveFenViewData item, final Function2<? super View, ? super ZalveFenViewData, Unit> listener) {
        Intrinsics.checkNotNullParameter(item, "item");
        View view = this.itemView;
        // Loads the image into zalveFenImageView, passing 8 dp converted to pixels for the
        // current screen density.
        Glide.with(view.getContext()).load(item.getImage()).apply(RequestOptions.bitmapTransform(new RoundedCorners((int) ViewUtils.toPx(8)))).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) view.findViewById(ViewIds.zalveFenImageView));
        // Setting the listener replaces the one from any earlier bind. Because of that, a reused
        // row reports the item it currently shows, not a stale one.
        view.findViewById(ViewIds.zalveFenImageView).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View clicked) {
                ZalveFenViewHolder.dispatchClick(listener, item, clicked);
            }
        });
    }
}
