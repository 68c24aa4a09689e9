/*
 * Shows mixed search results in a RecyclerView. Each SearchItem's ResultType picks a view type,
 * the view type picks a layout and holder, and the holder fills in the row. Every holder
 * implements ItemBinder, so onBindViewHolder binds without knowing the concrete class and passes
 * along the click callback given to the constructor. The item list is held by reference and may be
 * null, in which case the adapter reports no rows. Author rows load an image with Glide or draw a
 * text placeholder, category rows use a style's icon and tint, and quote rows show text and a
 * subtitle.
 */
package app.quotes.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ViewIds;
import common.CategoryStyle;
import app.core.AuthorImages;
import app.core.ImagePlaceholders;
import results.ResultType;
import results.SearchItem;

import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import pl.beltenex.quotes.R;

public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header rows ignore the listener, while image-text and quote rows call it with their item
     * when clicked.
     */
    public interface ItemBinder {
        void bind(SearchItem item, Function1<? super SearchItem, Unit> listener);
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder implements ItemBinder {
        public HeaderViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(SearchItem item, Function1<? super SearchItem, Unit> listener) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(listener, "listener");
            // The header view is looked up on every bind. Only its text is set, and no click
            // listener is attached.
            TextView headerView = itemView.findViewById(ViewIds.headerTextView);
            headerView.setText(item.getText());
        }
    }

    public static final class ImageTextViewHolder extends RecyclerView.ViewHolder implements ItemBinder {
        public ImageTextViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(SearchItem item, Function1<? super SearchItem, Unit> listener) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(listener, "listener");
            View view = itemView;
            // This holder serves both AUTHOR and CATEGORY rows; for any other type only the text
            // below is set.
            ResultType resultType = item.getType();
            // An author image counts as present only when it is non-null and non-empty. Otherwise
            // the placeholder is built from String.valueOf of the text, which gives the text
            // "null" when the text is null.
            if (resultType == ResultType.AUTHOR) {
                // Author: load the image, or draw a placeholder from the text
                if (item.getImage() != null && item.getImage().length() > 0) {
                    // Bind image if available
                    Glide.with(view.getContext()).load(AuthorImages.helper.assetUrl(item.getImage()))
                            .apply(RequestOptions.circleCropTransform())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((ImageView) view.findViewById(ViewIds.searchImageView));
                } else {
                    // Bind placeholder
                    Drawable drawable
                            = ImagePlaceholders.ImagePlaceholdersCompanion.createPlaceholderDefault(ImagePlaceholders.companion,
                            view.getContext(), String.valueOf(item.getText()), 0, 0, 12, null);
                    ((ImageView) view.findViewById(ViewIds.searchImageView)).setImageDrawable(drawable);
                }
            } else if (resultType == ResultType.CATEGORY) {
                Long categoryId = item.getId();
                Intrinsics.checkNotNull(categoryId);
                // A category row must carry an id, since checkNotNull throws when it is null. When
                // fromId finds no style, the image view is left as it is.
                CategoryStyle category = CategoryStyle.Companion.fromId(categoryId);
                // SRC_IN tints the icon with the style's colour resource, which is resolved
                // through the view's context.
                if (category != null) {
                    ((ImageView) view.findViewById(ViewIds.searchImageView))
                            .setImageResource(category.getIconRes());
                    ((ImageView) view.findViewById(ViewIds.searchImageView))
                            .setColorFilter(ContextCompat.getColor(view.getContext(), category.getColorRes()), PorterDuff.Mode.SRC_IN);
                }
            }
            ((TextView) view.findViewById(ViewIds.searchTextView)).setText(item.getText());

            // The lambda captures the item from this bind, so a recycled view reports whichever
            // item was bound to it last.
            view.setOnClickListener(v -> onItemClicked(listener, item, v));
        }

        // region Lambda bodies
        private static final void onItemClicked(Function1 listener, SearchItem item, View v) {
            // These checks guard the captured values. invoke passes the item to the listener and
            // ignores the Unit it returns.
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(item, "$item");
            listener.invoke(item);
        }
        // endregion
    }

    public static final class QuoteViewHolder extends RecyclerView.ViewHolder implements ItemBinder {
        public QuoteViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(SearchItem item, Function1<? super SearchItem, Unit> listener) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(listener, "listener");
            // Body text and subtitle fill two text views; quote rows use no image.
            View view = itemView;
            ((TextView) view.findViewById(ViewIds.searchQuoteBodyView)).setText(item.getText());
            ((TextView) view.findViewById(ViewIds.searchQuoteAuthorView)).setText(item.getSubtitle());
            view.setOnClickListener(v -> onItemClicked(listener, item, v));
        }

        // region Lambda bodies
        private static final void onItemClicked(Function1 listener, SearchItem item, View v) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(item, "$item");
            listener.invoke(item);
        }
        // endregion
    }

    /**
     * Empty holder with a private constructor, exposed through the single companion instance. It
     * carries no state or behaviour here.
     */
    public static final class Companion {
        private Companion() {

        }
    }

    public static final Companion companion = new Companion();

    /**
     * The field is stored with the narrower type. A listener that accepts any supertype of
     * SearchItem can accept a SearchItem, so calls through this field stay valid.
     */
    private final Function1<SearchItem, Unit> onItemClick;
    private final LayoutInflater inflater;
    /**
     * Null until setItems is called. getItemCount treats null as zero rows, while getItemViewType
     * and onBindViewHolder throw if they are reached with null.
     */
    private List<SearchItem> items;

    public SearchResultAdapter(
            Context context,
            Function1<? super SearchItem, Unit> listener
    ) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onItemClick = (Function1<SearchItem, Unit>) listener;
        // The inflater is taken from the given context once, and the context itself is not kept.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.checkNotNull(layoutInflater);
        this.inflater = layoutInflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder viewHolder;
        // View types 0 and 1 (category and author) share the image-text layout, 2 gives the quote
        // layout, and any other value, including 3, gives the header layout.
        if (viewType != 0) {
            if (viewType == 1) {
                View view
                        = inflater.inflate(R.layout.v4_view_search_image_text_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…text_item, parent, false)");
                viewHolder = new ImageTextViewHolder(view);
            } else if (viewType != 2) {
                View view = inflater.inflate(R.layout.v4_view_search_header_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…ader_item, parent, false)");
                viewHolder = new HeaderViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.v4_view_search_quote_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…uote_item, parent, false)");
                viewHolder = new QuoteViewHolder(view);
            }
        } else {
            View view = inflater.inflate(R.layout.v4_view_search_image_text_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…text_item, parent, false)");
            viewHolder = new ImageTextViewHolder(view);
        }
        return viewHolder;
    }

    public final List<SearchItem> getItems() {
        return items;
    }

    public final void setItems(List<SearchItem> items) {
        // Stores the reference as given. Count, type and bind all read it on each call, so later
        // changes to the list change what they return.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        List<SearchItem> items = this.items;
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        List<SearchItem> items = this.items;
        Intrinsics.checkNotNull(items);
        ResultType resultType = items.get(position).getType();
        int viewType;
        // For example, a list of CATEGORY, AUTHOR, QUOTE yields types 0, 1, 2. Any other
        // ResultType yields 3, which onCreateViewHolder maps to a header row.
        switch (resultType) {
            case CATEGORY:
                viewType = 0;
                break;
            case AUTHOR:
                viewType = 1;
                break;
            case QUOTE:
                viewType = 2;
                break;
            default:
                viewType = 3;
                break;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The cast holds for every holder made by onCreateViewHolder, because all three holder
        // classes implement ItemBinder.
        ItemBinder binder = (ItemBinder) holder;
        List<SearchItem> items = this.items;
        Intrinsics.checkNotNull(items);
        binder.bind(items.get(position), onItemClick);
    }
}
