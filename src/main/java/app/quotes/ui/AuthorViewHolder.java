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

import drawables.PlaceholderDrawable;

import functions.ClickCallback;

import lang.Empty;

import model.Author;

import request.ImageRequestOptions;

import transition.CropTransforms;

public final class AuthorViewHolder extends RecyclerView.ViewHolder {
    public final void bind(final Author item, final ClickCallback<? super Author, Empty> callback) {
        View itemView = this.itemView;
        if (item.getImage().length() == 0) {
            // No image: show a generated placeholder built from the author's name
            ImagePlaceholders.ImagePlaceholdersCompanion placeholderFactory = ImagePlaceholders.companion;
            Context context = this.itemView.getContext();
            PlaceholderDrawable placeholder = ImagePlaceholders.ImagePlaceholdersCompanion.createPlaceholder(placeholderFactory, context, item.getName(), 0, 0, 12, null);
            ((ImageView) itemView.findViewById(ViewIds.authorImageView)).setImageDrawable(placeholder);
        } else {
            Glide.with(itemView.getContext()).load(AuthorImages.helper.imageUrl(item.getImage())).apply(ImageRequestOptions.imageOptions()).transition(CropTransforms.defaultTransition()).into((ImageView) itemView.findViewById(ViewIds.authorImageView));
        }

        ((TextView) itemView.findViewById(ViewIds.authorNameView)).setText(item.getName());
        itemView.setOnClickListener(view -> AuthorViewHolder.dispatchClick(callback, item, view));
    }
    public AuthorViewHolder(View view) {
        super(view);
    }
    private static final void dispatchClick(final ClickCallback<? super Author, Empty> callback, final Author item, View it) {
        if(callback != null) callback.invoke(item);
    }
}
