package app.analytics;

import pl.beltenex.quotes.R;

/** The view ids that the screens look up, one per R.id. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int adViewHolder = R.id.adViewHolder;
    public static final int authorRecyclerView = R.id.authorRecyclerView;
    public static final int categoryImageView = R.id.categoryImageView;
    public static final int categoryRecyclerView = R.id.categoryRecyclerView;
    public static final int exploreFab = R.id.exploreFab;
    public static final int exploreViewPager = R.id.exploreViewPager;
    public static final int feedbackView = R.id.feedbackView;
    public static final int headerTextView = R.id.headerTextView;
    public static final int quotesRecyclerView = R.id.quotesRecyclerView;
    public static final int recentQuotesRecyclerView = R.id.recentQuotesRecyclerView;
    public static final int searchBackButton = R.id.searchBackButton;
    public static final int searchClearButton = R.id.searchClearButton;
    public static final int searchEditTextView = R.id.searchEditTextView;
    public static final int searchImageView = R.id.searchImageView;
    public static final int searchQuoteAuthorView = R.id.searchQuoteAuthorView;
    public static final int searchQuoteBodyView = R.id.searchQuoteBodyView;
    public static final int searchRecyclerView = R.id.searchRecyclerView;
    public static final int searchTextView = R.id.searchTextView;
    public static final int slidingTabLayout = R.id.slidingTabLayout;
    public static final int tagNameView = R.id.tagNameView;
    public static final int toolbar = R.id.toolbar;
}
