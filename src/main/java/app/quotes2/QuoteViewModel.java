package app.quotes2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics.Resource;
import app.cyrifen.Quote;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import java.util.List;
import java.util.UUID;

import ma.a_2;
import ma.b_2;

/**
 * Each operation has its own LiveData. The handlers below set it to loading, success or error.
 */
public final class QuoteViewModel extends ViewModel {
  private final AppDataRepository appDataRepository;

  private final UserDataRepository userDataRepository;
  private final a_2 disposables = new a_2();

  private final MutableLiveData<app.analytics.Resource<List<String>>> quoteListState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<app.cyrifen.Quote>> quoteState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<Boolean>> addState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<Boolean>> saveState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<Boolean>> deleteState = new MutableLiveData<>();

  /**
   * The id that updateQuote, reloadQuote and deleteQuote act on. It stays null until a quote is
   * loaded or added, and while null those calls do nothing.
   */
  private String currentQuoteId;

  public QuoteViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository) {
    super();
    this.appDataRepository = appDataRepository;
    this.userDataRepository = userDataRepository;
  }

  private static final void onQuoteLoaded(QuoteViewModel this$0, Quote quote) {
    // A null quote clears the id, so later update, reload and delete calls do nothing.
    this$0.currentQuoteId = (quote != null) ? quote.getId() : null;
    MutableLiveData<app.analytics.Resource<Quote>> mutableLiveData = this$0.quoteState;
    Resource.Companion companion = Resource.Companion;
    mutableLiveData.n(companion.success(quote));
  }

  private static final void onAddSuccess(QuoteViewModel this$0, String id) {
    // Takes the id delivered to this callback as current, so a following update or delete targets
    // the added quote.
    this$0.currentQuoteId = id;
    this$0.addState.n(Resource.Companion.success(true));
  }

  /**
   * Replaces the quote stored under the current id, stamped with the current time. Does nothing if
   * no id is set.
   */
  public final void updateQuote(String quote, String author, String tags) {
    String id = currentQuoteId;
    if (id != null) {
      Quote quoteToUpdate = new Quote(id, quote, author, tags, System.currentTimeMillis());
      disposables.a(userDataRepository.updateQuote(quoteToUpdate).k(za.a_2.a()).f(la.a_2.a()).d(it -> onSaveLoading(this, it)).i(() -> onSaveSuccess(this), error -> onSaveError(this, error)));
    }

  }

  public final void reloadQuote() {
    String id = currentQuoteId;
    if (id != null) {
      loadQuote(id);
    }

  }

  /**
   * Fills quoteListState with author names from appDataRepository, not with quotes.
   */
  public final void loadQuotes() {
    disposables.a(appDataRepository.getAuthorNames().n(za.a_2.a()).k(la.a_2.a()).c(it -> onQuoteListLoading(this, it)).l(data -> onQuoteListLoaded(this, data), error -> onQuoteListError(this, error)));
  }

  public final void loadQuote(String id) {
    disposables.a(userDataRepository.getQuoteById(id).n(za.a_2.a()).k(la.a_2.a()).c(it -> onQuoteLoading(this, it)).l(quote -> onQuoteLoaded(this, quote), error -> onQuoteError(this, error)));
  }

  public final void addQuote(String quote, String author, String tags) {
    // A new quote always gets a fresh random UUID string as its id, independent of currentQuoteId.
    String uuid = UUID.randomUUID().toString();
    Quote quoteToSave = new Quote(uuid, quote, author, tags, System.currentTimeMillis());
    disposables.a(userDataRepository.saveQuote(quoteToSave).n(za.a_2.a()).n(la.a_2.a()).k(la.a_2.a()).c(it -> onAddLoading(this, it)).l(id -> onAddSuccess(this, id), error -> onAddError(this, error)));
  }

  /**
   * Removes only the quote under the current id. Does nothing when none is set.
   */
  public final void deleteQuote() {
    String currentId = currentQuoteId;
    if (currentId != null) {
      disposables.a(userDataRepository.removeQuoteById(currentId).k(za.a_2.a()).f(la.a_2.a()).d(it -> onDeleteLoading(this, it)).i(() -> onDeleteSuccess(this), error -> onDeleteError(this, error)));
    }

  }

  private static final void onDeleteSuccess(QuoteViewModel this$0) {
    this$0.deleteState.n(Resource.Companion.success(true));
  }

  private static final void onDeleteError(QuoteViewModel this$0, Throwable throwable) {
    this$0.deleteState.n(Resource.Companion.error(throwable));
  }

  private static final void onSaveSuccess(QuoteViewModel this$0) {
    this$0.saveState.n(Resource.Companion.success(true));
  }

  private static final void onSaveError(QuoteViewModel this$0, Throwable error) {
    this$0.saveState.n(Resource.Companion.error(error));
  }

  private static final void onSaveLoading(QuoteViewModel this$0, b_2 it) {
    this$0.saveState.n(Resource.Companion.loading());
  }

  private static final void onQuoteListLoading(QuoteViewModel this$0, b_2 it) {
    this$0.quoteListState.n(Resource.Companion.loading());
  }

  private static final void onQuoteListLoaded(QuoteViewModel this$0, List data) {
    MutableLiveData<app.analytics.Resource<List<String>>> mutableLiveData = this$0.quoteListState;
    Resource.Companion companion = Resource.Companion;
    mutableLiveData.n(companion.success(data));
  }

  private static final void onQuoteListError(QuoteViewModel this$0, Throwable error) {
    this$0.quoteListState.n(Resource.Companion.error(error));
  }

  private static final void onQuoteLoading(QuoteViewModel this$0, b_2 it) {
    this$0.quoteState.n(Resource.Companion.loading());
  }

  private static final void onQuoteError(QuoteViewModel this$0, Throwable error) {
    this$0.quoteState.n(Resource.Companion.error(error));
  }

  private static final void onAddLoading(QuoteViewModel this$0, b_2 it) {
    this$0.addState.n(Resource.Companion.loading());
  }

  private static final void onAddError(QuoteViewModel this$0, Throwable error) {
    this$0.addState.n(Resource.Companion.error(error));
  }

  private static final void onDeleteLoading(QuoteViewModel this$0, b_2 it) {
    this$0.deleteState.n(Resource.Companion.loading());
  }

  public final MutableLiveData<app.analytics.Resource<Boolean>> getAddState() {
    return addState;
  }

  public final MutableLiveData<app.analytics.Resource<List<String>>> getQuoteListState() {
    return quoteListState;
  }

  public final MutableLiveData<app.analytics.Resource<Boolean>> getDeleteState() {
    return deleteState;
  }

  public final MutableLiveData<app.analytics.Resource<Boolean>> getSaveState() {
    return saveState;
  }

  public final MutableLiveData<app.analytics.Resource<Quote>> getQuoteState() {
    return quoteState;
  }

  /**
   * Every request started here was added to disposables. They are passed on together when the
   * ViewModel is cleared.
   */
  @Override
  protected void onCleared() {
    disposables.e();
  }
}
