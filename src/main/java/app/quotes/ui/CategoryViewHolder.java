/*
 * Shows one category tile. bind looks up a CategoryStyle by the category's id to pick the icon and
 * its colour, and tints the icon drawable from the theme. It then sets the name, shows a lock icon
 * when the category is not unlocked, and forwards row taps to the caller's callback with the
 * category.
 */
package app.quotes.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CommonUtilsKt;
import app.analytics.ViewIds;

import common.CategoryStyle;
import common.ViewUtils;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import model.Category;

import pl.beltenex.quotes.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final void bind(final Category item, final Function1<? super Category, Unit> callback) {
        View itemView = this.itemView;

        CategoryStyle style = CategoryStyle.Companion.fromId(item.getId());
        // When no style matches the id, the icon view is left as it was; only the name, lock and
        // click listener are updated.
        if(style != null) {
            ((ImageView) itemView.findViewById(ViewIds.categoryImageView)).setImageResource(style.getIconRes());
            ((ImageView) itemView.findViewById(ViewIds.categoryImageView)).setColorFilter(
                    ContextCompat.getColor(itemView.getContext(), style.getColorRes()), PorterDuff.Mode.SRC_IN);
            // The drawable fetched here is the icon just set, so the theme's grid-item background
            // colour is applied to it as a tint in addition to the view's colour filter.
            Drawable drawable = ((ImageView) itemView.findViewById(ViewIds.categoryImageView)).getDrawable();
            Context context = itemView.getContext();
            DrawableCompat.setTint(drawable, CommonUtilsKt.resolveColor(context, R.attr.colorGridItemImageBg, null, false, 6, null));
        }

        ((TextView) itemView.findViewById(ViewIds.categoryNameView)).setText(item.getName());
        // Both branches set the lock's visibility because rows are reused; setting it in only one
        // would leave the previous category's lock state on screen.
        if(item.isUnlocked()) {
            ImageView categoryLockImageView = itemView.findViewById(ViewIds.categoryLockImageView);
            ViewUtils.hide(categoryLockImageView);
        } else {
            ImageView categoryLockImageView = itemView.findViewById(ViewIds.categoryLockImageView);
            ViewUtils.show(categoryLockImageView);
        }

        itemView.setOnClickListener(view -> dispatchClick(callback, item, view));
    }
    public CategoryViewHolder(View view) {
        super(view);
    }
    private static final void dispatchClick(final Function1<? super Category, Unit> callback, final Category item, View view) {
        if(callback != null) callback.invoke(item);
    }
}
