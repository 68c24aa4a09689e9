/*
 * Loads an author, a quote with its tags, or a refreshed quote with its related quotes through
 * RxJava, and publishes each phase as a Resource on LiveData. Every request runs its work on the
 * io scheduler and delivers results on the Android main thread. Each sets a loading value when it
 * subscribes, before success or error arrives. refreshQuote starts loadRelated once its quote
 * arrives, so contentState then carries the related loading value and later a list. publishTags
 * also writes contentState, so the last value set is the one observers keep.
 */
package quote.details;

import androidx.lifecycle.MutableLiveData;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.analytics.ResourceProvider;
import app.base.BaseViewModel;
import app.common.ItemType;
import app.common.ListItem;
import app.common.QuoteItem;
import app.detail.QuoteDetail;
import app.detail.QuoteWithTags;
import model.Author;
import model.Quote;
import app.prefs.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;
import app.settings.ProfileSettingsFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import pl.beltenex.quotes.R;

/**
 * Publishes four streams: authorState, quoteState, detailsState and contentState. Loading
 * and error for loadQuoteDetails go to quoteState while its success goes to detailsState.
 */
public final class QuoteDetailsViewModel extends BaseViewModel {

  /**
   * Supplies the localized header text for the related-quotes list.
   */
  private final ResourceProvider resourceProvider;
  /**
   * Kept here as well as passed to the base constructor, because the tap-zones setting is read on
   * each load.
   */
  private final LocalPreference localPreference;

  /**
   * loadQuoteDetails feeds this for loading and error, while refreshQuote feeds it for all three
   * phases.
   */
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
    authorState = new MutableLiveData<>();
    contentState = new MutableLiveData<>();
  }

  /**
   * Declared after the constructor but still final and assigned exactly once there, like the other
   * three streams.
   */
  private final MutableLiveData<Resource<Author>> authorState;
  private final MutableLiveData<Resource<List<ListItem>>> contentState;

  public MutableLiveData<Resource<Author>> getAuthorState() {
    return authorState;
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

  /**
   * Subscribes at once, and each call adds a new subscription, so repeated calls can post several
   * results in turn to authorState.
   */
  public void loadAuthor(long authorId) {
      Disposable disposable = getAppDataRepository().getAuthor(authorId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .doOnSubscribe(disposable1 -> showAuthorLoading())
              .subscribe(this::showAuthor, this::showAuthorError);
      // Keeps the subscription in the base class's container alongside the others this view model
      // starts.
      getDisposables().add(disposable);
  }

  private void showAuthorLoading() {
    authorState.setValue(Resource.Companion.loading());
  }

  private void showAuthor(Author author) {
    authorState.setValue(Resource.Companion.success(author));
  }

  private void showAuthorError(Throwable error) {
    authorState.setValue(Resource.Companion.error(error));
  }

  public void loadQuoteDetails(String id) {
    // tapZones is read once when the call starts, so a preference change during the request does
    // not affect this result.
    boolean tapZones = localPreference.isEnabled(ProfileSettingsFragment.Companion.getUseTapzonesKey());
    // On success the quote goes to publishDetails, which writes detailsState and may also write
    // contentState.
    Disposable disposable = getUserDataRepository().getQuoteById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable1 -> showDetailsLoading())
            .subscribe(quote -> publishDetails(tapZones, quote), this::showDetailsError);

    getDisposables().add(disposable);
  }

  private void showDetailsLoading() {
    quoteState.setValue(Resource.Companion.loading());
  }

  private void showDetailsError(Throwable error) {
    quoteState.setValue(Resource.Companion.error(error));
  }

  /**
   * The same tags string is split twice, both times on commas: "a, b" gives ["a", " b"] here and
   * in publishTags. Kept parts are not trimmed.
   */
  private void publishDetails(boolean tapZones, app.cyrifen.Quote data) {
    // Stays null when the quote has no tags string, and QuoteWithTags then gets null rather than
    // an empty list.
    List<String> tags = null;
    String text = data.getTags();
    if (text != null) {
      tags = new ArrayList<>();
      // Kotlin split with its default limit; empty parts are skipped
      for (String tag : StringsKt.split(text, new String[]{","}, false, 0)) {
        // Example: "a,,b" splits into ["a", "", "b"] and keeps ["a", "b"], while "a, ,b" keeps the
        // lone space as a tag.
        if (tag.length() > 0) {
          tags.add(tag);
        }
      }
    }
    QuoteWithTags details = new QuoteWithTags(data, tags, tapZones);
    detailsState.setValue(Resource.Companion.success(details));
    // Runs after detailsState is set, so observers see the details before the tag list.
    publishTags(data);
  }

  private void publishTags(app.cyrifen.Quote quote) {
    List<String> tags = null;
    String text = quote.getTags();
    if (text != null) {
      tags = new ArrayList<>();
      // parts that are blank after trimming are skipped
      for (String tag : StringsKt.split(text, new String[]{","}, false, 0)) {
        // Example: "a, ,b" keeps ["a", "b"] here, while publishDetails would also keep " ".
        if (StringsKt.trim((CharSequence) tag).toString().length() != 0) {
          tags.add(tag);
        }
      }
    }

    // With no tags, or only blank parts, contentState is left unchanged and keeps whatever it
    // held.
    if (tags != null && !tags.isEmpty()) {
      List<ListItem> items = new ArrayList<>();
      items.add(new ListItem(ItemType.QUOTE_TAGS, tags));
      contentState.setValue(Resource.Companion.success(items));
    }
  }

  /**
   * Unlike loadQuoteDetails, this reads from the app data repository by numeric id and reports
   * loading, success and error all on quoteState.
   */
  public void refreshQuote(long id) {
    boolean tapZones = localPreference.isEnabled(ProfileSettingsFragment.Companion.getUseTapzonesKey());
    Disposable disposable = getAppDataRepository().getQuote(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable1 -> showRefreshLoading())
            .subscribe(quote -> {
              quoteState.setValue(Resource.Companion.success(new QuoteDetail(quote, tapZones)));
              // The second request starts only after the quote is published, so a failed refresh
              // never reaches loadRelated.
              loadRelated(quote);
            }, this::showRefreshError);

    getDisposables().add(disposable);
  }

  private void loadRelated(Quote quote) {
    // Read once before the request, like tapZones, and passed to every related QuoteItem.
    boolean markReadQuotes = isMarkReadQuotesEnabled();
    // The related ids come from the quote that refreshQuote just received.
    Disposable disposable = getAppDataRepository().getRelatedQuotes(quote.getRelatedQuotes())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable1 -> showRelatedLoading())
            .subscribe(quotes -> publishRelated(quote, markReadQuotes, quotes),
                    this::showRelatedError);

    getDisposables().add(disposable);
  }

  private void showRefreshLoading() {
    quoteState.setValue(Resource.Companion.loading());
  }

  private void showRefreshError(Throwable error) {
    quoteState.setValue(Resource.Companion.error(error));
  }

  private void showRelatedError(Throwable error) {
    contentState.setValue(Resource.Companion.error(error));
  }

  private void showRelatedLoading() {
    contentState.setValue(Resource.Companion.loading());
  }

  private void publishRelated(Quote quote, boolean markReadQuotes, List<Quote> data) {
    List<ListItem> items = new ArrayList<>();
    // These split parts are not filtered, so "a,,b" yields ["a", "", "b"] as the tag item.
    items.add(new ListItem(ItemType.QUOTE_TAGS, StringsKt.split(quote.getTags(), new String[]{","}, false, 0)));
    items.add(new ListItem(ItemType.SIMPLE_HEADER,
            resourceProvider.getString(R.string.quote_details_related_header)));

    // The list runs tags, header, then related quotes in repository order, and an empty result
    // still publishes the tags and header.
    for (Quote relatedQuote : data) {
      // Kotlin default-argument constructor: mask 8 leaves the fourth parameter at its default
      items.add(new ListItem(ItemType.QUOTE,
              new QuoteItem(relatedQuote, ContentType.RELATED, markReadQuotes, false, 8, null)));
    }

    // Replaces whatever contentState held, including a tag-only list from publishTags.
    contentState.setValue(Resource.Companion.success(items));
  }
}
