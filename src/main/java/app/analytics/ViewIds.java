package app.analytics;

import pl.beltenex.quotes.R;

/** The view ids that the screens look up, one per R.id of the same name. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int quotesRecyclerView = R.id.quotesRecyclerView;
    public static final int adViewHolder = R.id.adViewHolder;
    public static final int todayBackgroundOverlayView = R.id.todayBackgroundOverlayView;
    public static final int profileFrameLayout = R.id.profileFrameLayout;
    public static final int feedbackView = R.id.feedbackView;
    public static final int todayBackgroundView = R.id.todayBackgroundView;
    public static final int imageView = R.id.imageView;
    public static final int textView = R.id.textView;
    public static final int button = R.id.button;
    public static final int progressBar = R.id.progressBar;
    public static final int quoteBubbleContainer = R.id.quoteBubbleContainer;
    public static final int quoteAuthorImageView = R.id.quoteAuthorImageView;
    public static final int quoteBodyView = R.id.quoteBodyView;
    public static final int quoteAuthorView = R.id.quoteAuthorView;
    public static final int quoteLikesTextView = R.id.quoteLikesTextView;
    public static final int quoteFavouriteImageView = R.id.quoteFavouriteImageView;
    public static final int randomQuoteHolder = R.id.randomQuoteHolder;
    public static final int quoteRandomImageView = R.id.quoteRandomImageView;
    public static final int todayQuoteLeftBorder = R.id.todayQuoteLeftBorder;
    public static final int todayQuoteAuthorImageView = R.id.todayQuoteAuthorImageView;
    public static final int todayQuoteBodyTextView = R.id.todayQuoteBodyTextView;
    public static final int todayQuoteAuthorTextView = R.id.todayQuoteAuthorTextView;
    public static final int todayQuoteType = R.id.todayQuoteType;
    public static final int todayQuoteDatePartIcon = R.id.todayQuoteDatePartIcon;
    public static final int frameImageView = R.id.frameImageView;
    public static final int todayTimelineIcon = R.id.todayTimelineIcon;
    public static final int todayTimelineText = R.id.todayTimelineText;
    public static final int todayTimelineTime = R.id.todayTimelineTime;
    public static final int todayQuoteHolder = R.id.todayQuoteHolder;
    public static final int todayTimelineHolder = R.id.todayTimelineHolder;
    public static final int authorImageView = R.id.authorImageView;
    public static final int authorNameView = R.id.authorNameView;
    public static final int categoryImageView = R.id.categoryImageView;
    public static final int categoryNameView = R.id.categoryNameView;
    public static final int categoryLockImageView = R.id.categoryLockImageView;
    public static final int zalveFenImageView = R.id.zalveFenImageView;
    public static final int toolbar = R.id.toolbar;
    public static final int quotesViewPager = R.id.quotesViewPager;
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int authorQuoteViewGroup = R.id.authorQuoteViewGroup;
    public static final int authorQuoteTextView = R.id.authorQuoteTextView;
    public static final int authorNameTextView = R.id.authorNameTextView;
    public static final int authorQuoteImageView = R.id.authorQuoteImageView;
    public static final int tapzoneLeftView = R.id.tapzoneLeftView;
    public static final int tapzoneRightView = R.id.tapzoneRightView;
    public static final int tagContainerView = R.id.tagContainerView;
    public static final int authorRecyclerView = R.id.authorRecyclerView;
    public static final int categoryRecyclerView = R.id.categoryRecyclerView;
    public static final int exploreFab = R.id.exploreFab;
    public static final int exploreViewPager = R.id.exploreViewPager;
    public static final int headerTextView = R.id.headerTextView;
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
    public static final int faveButton = R.id.faveButton;
    public static final int retryButton = R.id.retryButton;
    public static final int shareButton = R.id.shareButton;
    public static final int mainContainer = R.id.mainContainer;
    public static final int likeCountView = R.id.likeCountView;
    public static final int loadingIndicator = R.id.loadingIndicator;
    public static final int statsContainer = R.id.statsContainer;
    public static final int floatingMenu = R.id.floatingMenu;
    public static final int floatingExportButton = R.id.floatingExportButton;
    public static final int floatingAddNewButton = R.id.floatingAddNewButton;
    public static final int contentOverlay = R.id.contentOverlay;
}
