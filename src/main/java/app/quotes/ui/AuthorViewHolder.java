/*
 * Shows one author in a list row: bind fills the row's image and name from an Author and sends
 * taps on the whole row to the caller's callback. The image is either a placeholder generated from
 * the author's name or, when an image name is present, the author's asset loaded by Glide as a
 * circle with a cross-fade.
 */
package app.quotes.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ViewIds;
import app.core.AuthorImages;
import app.core.ImagePlaceholders;

import com.bumptech.glide.Glide;

import com.amulyakhare.textdrawable.TextDrawable;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import model.Author;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class AuthorViewHolder extends RecyclerView.ViewHolder {
    public final void bind(final Author item, final Function1<? super Author, Unit> callback) {
        View itemView = this.itemView;
        // An empty image name selects the placeholder; any other name is turned into an asset URL
        // by AuthorImages.helper and loaded by Glide.
        if (item.getImageName().length() == 0) {
            // No image: show a generated placeholder built from the author's name
            ImagePlaceholders.ImagePlaceholdersCompanion placeholderFactory = ImagePlaceholders.companion;
            Context context = this.itemView.getContext();
            TextDrawable placeholder = ImagePlaceholders.ImagePlaceholdersCompanion.createPlaceholderDefault(placeholderFactory, context, item.getName(), 0, 0, 12, null);
            ((ImageView) itemView.findViewById(ViewIds.authorImageView)).setImageDrawable(placeholder);
        } else {
            Glide.with(itemView.getContext()).load(AuthorImages.helper.assetUrl(item.getImageName())).apply(RequestOptions.circleCropTransform()).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) itemView.findViewById(ViewIds.authorImageView));
        }

        ((TextView) itemView.findViewById(ViewIds.authorNameView)).setText(item.getName());
        // The listener is replaced on every bind, so a reused row reports the author it currently
        // shows; a null callback makes taps do nothing.
        itemView.setOnClickListener(view -> AuthorViewHolder.dispatchClick(callback, item, view));
    }
    public AuthorViewHolder(View view) {
        super(view);
    }
    private static final void dispatchClick(final Function1<? super Author, Unit> callback, final Author item, View it) {
        if(callback != null) callback.invoke(item);
    }
}
