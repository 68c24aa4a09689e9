package quote.details;

import androidx.lifecycle.MutableLiveData;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.analytics.ResourceProvider;
import app.base.BaseViewModel;
import app.base.ItemType;
import app.base.ListItem;
import app.base.QuoteItem;
import app.content.QuoteContent;
import app.detail.QuoteDetail;
import app.detail.QuoteWithTags;
import app.model.Author;
import app.model.Quote;
import app.preferences.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;
import app.settings.ProfileSettingsFragment;

import java.util.ArrayList;
import java.util.List;

import pl.beltenex.quotes.R;

/**
 * Publishes four streams: fetchedQuoteState, quoteState, detailsState and contentState. Loading
 * and error for loadQuoteDetails go to quoteState while its success goes to detailsState.
 */
public final class QuoteDetailsViewModel extends BaseViewModel {

  private final ResourceProvider resourceProvider;
  private final LocalPreference localPreference;

  private final MutableLiveData<Resource<QuoteDetail>> quoteState;
  private final MutableLiveData<Resource<QuoteWithTags>> detailsState;

  public QuoteDetailsViewModel(AppDataRepository appDataRepository,
                               UserDataRepository userDataRepository,
                               ResourceProvider resourceProvider,
                               LocalPreference localPreference) {
    super(appDataRepository, userDataRepository, localPreference);

    this.resourceProvider = resourceProvider;
    this.localPreference = localPreference;

    quoteState = new MutableLiveData<>();
    detailsState = new MutableLiveData<>();
    fetchedQuoteState = new MutableLiveData<>();
    contentState = new MutableLiveData<>();
  }

  private final MutableLiveData<Resource<Author>> fetchedQuoteState;
  private final MutableLiveData<Resource<List<ListItem>>> contentState;

  public MutableLiveData<Resource<Author>> getFetchedQuoteState() {
    return fetchedQuoteState;
  }

  public MutableLiveData<Resource<QuoteWithTags>> getDetailsState() {
    return detailsState;
  }

  public MutableLiveData<Resource<QuoteDetail>> getQuoteState() {
    return quoteState;
  }

  public MutableLiveData<Resource<List<ListItem>>> getContentState() {
    return contentState;
  }

  public void loadQuoteById(long id) {
      ma.b_2 disposable = getAppDataRepository().getAuthor2(id)
              .n(za.a_2.a())
              .k(la.a_2.a())
              .c(disposable1 -> showLoading())
              .l(this::showQuote, this::showQuoteError);
      getDisposables().a(disposable);
  }

  private void showLoading() {
    fetchedQuoteState.n(Resource.Companion.loading());
  }

  private void showQuote(Author quote) {
    fetchedQuoteState.n(Resource.Companion.success(quote));
  }

  private void showQuoteError(Throwable error) {
    fetchedQuoteState.n(Resource.Companion.error(error));
  }

  public void loadQuoteDetails(String id) {
    // premium is read once when the call starts, so a preference change during the request does
    // not affect this result.
    boolean premium = localPreference.getBoolean(ProfileSettingsFragment.Companion.getPreferenceKey());
    ma.b_2 disposable = getUserDataRepository().getQuoteById(id)
            .n(za.a_2.a())
            .k(la.a_2.a())
            .c(disposable1 -> showDetailsLoading())
            .l(quote -> publishDetails(premium, quote), this::showDetailsError);

    getDisposables().a(disposable);
  }

  private void showDetailsLoading() {
    quoteState.n(Resource.Companion.loading());
  }

  private void showDetailsError(Throwable error) {
    quoteState.n(Resource.Companion.error(error));
  }

  /**
   * The same tags string is split twice. Detail tags split on spaces, list tags on commas: "a, b"
   * gives ["a,", "b"] here and ["a", " b"] in publishTags. Kept parts are not trimmed.
   */
  private void publishDetails(boolean premium, QuoteContent data) {
    // tags stays null when getTags() is null, and becomes an empty list when the string holds only
    // spaces.
    List<String> tags = null;
    String text = data.getTags();
    if (text != null) {
      tags = new ArrayList<>();
      // Kotlin split with its default limit; empty parts are skipped
      for (String tag : wb.e_2.K(text, new String[]{" "}, false, 0, 6, null)) {
        if (tag.length() > 0) {
          tags.add(tag);
        }
      }
    }
    QuoteWithTags quote = new QuoteWithTags(data, tags, premium);
    detailsState.n(Resource.Companion.success(quote));
    publishTags(data);
  }

  private void publishTags(QuoteContent quote) {
    List<String> tags = null;
    String text = quote.getTags();
    if (text != null) {
      tags = new ArrayList<>();
      // parts that are blank after trimming are skipped
      for (String tag : wb.e_2.K(text, new String[]{","}, false, 0, 6, null)) {
        if (wb.e_2.U(tag).toString().length() != 0) {
          tags.add(tag);
        }
      }
    }

    // With no non-blank tags contentState is not written at all, so whatever it held before stays
    // visible.
    if (tags != null && !tags.isEmpty()) {
      List<ListItem> items = new ArrayList<>();
      items.add(new ListItem(ItemType.QUOTE_TAGS, tags));
      contentState.n(Resource.Companion.success(items));
    }
  }

  /**
   * Related quotes are requested only after the quote arrives, because loadRelated needs its id; a
   * failed quote load therefore never starts it.
   */
  public void refreshQuote(long id) {
    boolean premium = localPreference.getBoolean(ProfileSettingsFragment.Companion.getPreferenceKey());
    ma.b_2 disposable = getAppDataRepository().getQuote(id)
            .n(za.a_2.a())
            .k(la.a_2.a())
            .c(disposable1 -> showRefreshLoading())
            .l(quote -> {
              quoteState.n(Resource.Companion.success(new QuoteDetail(quote, premium)));
              loadRelated(quote);
            }, this::showRefreshError);

    getDisposables().a(disposable);
  }

  private void loadRelated(Quote quote) {
    boolean premium = isPremium();
    ma.b_2 disposable = getAppDataRepository().getRelatedQuotes(quote.getId())
            .n(za.a_2.a())
            .k(la.a_2.a())
            .c(disposable1 -> showRelatedLoading())
            .l(quotes -> publishRelated(quote, premium, quotes),
                    this::showRelatedError);

    getDisposables().a(disposable);
  }

  private void showRefreshLoading() {
    quoteState.n(Resource.Companion.loading());
  }

  private void showRefreshError(Throwable error) {
    quoteState.n(Resource.Companion.error(error));
  }

  private void showRelatedError(Throwable error) {
    contentState.n(Resource.Companion.error(error));
  }

  private void showRelatedLoading() {
    contentState.n(Resource.Companion.loading());
  }

  /**
   * Item order is tags, then the header, then one QUOTE item per related quote. An empty related
   * list still yields the tags and the header.
   */
  private void publishRelated(Quote quote, boolean premium, List<Quote> data) {
    List<ListItem> items = new ArrayList<>();
    // Unlike publishTags, parts here are not filtered, so empty parts and their leading spaces are
    // kept.
    items.add(new ListItem(ItemType.QUOTE_TAGS, wb.e_2.K(quote.getTags(), new String[]{","}, false, 0, 6, null)));
    items.add(new ListItem(ItemType.SIMPLE_HEADER,
            resourceProvider.getString(R.string.quote_details_related_header)));

    for (Quote relatedQuote : data) {
      // Kotlin default-argument constructor: mask 8 leaves the fourth parameter at its default
      items.add(new ListItem(ItemType.QUOTE,
              new QuoteItem(relatedQuote, ContentType.RELATED, premium, false, 8, null)));
    }

    contentState.n(Resource.Companion.success(items));
  }
}
