/*
 * Runs a quote editing screen. Each public action starts one RxJava chain and reports its loading,
 * success or error state as a Resource posted to the LiveData for that action; most chains also
 * subscribe on the io scheduler and observe on the main thread. currentQuoteId is the state the
 * chains share: it is set when a quote loads or is added, and updateQuote, reloadQuote and
 * deleteQuote do nothing while it is null. Every subscription is added to one CompositeDisposable,
 * which is cleared when the ViewModel is cleared.
 */
package app.quotes2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics.Resource;
import app.cyrifen.Quote;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import java.util.List;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class QuoteViewModel extends ViewModel {
  private final AppDataRepository appDataRepository;

  private final UserDataRepository userDataRepository;
  private final CompositeDisposable disposables = new CompositeDisposable();

  private final MutableLiveData<app.analytics.Resource<List<String>>> authorNamesState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<app.cyrifen.Quote>> quoteState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<Boolean>> addState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<Boolean>> saveState = new MutableLiveData<>();

  private final MutableLiveData<app.analytics.Resource<Boolean>> deleteState = new MutableLiveData<>();

  /**
   * Id of the quote being edited. It is null until onQuoteLoaded or onAddSuccess sets it, and a
   * null loaded quote sets it back to null.
   */
  private String currentQuoteId;

  public QuoteViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository) {
    super();
    this.appDataRepository = appDataRepository;
    this.userDataRepository = userDataRepository;
  }

  /**
   * The id is stored before success is posted. A null quote clears the id, which turns
   * updateQuote, reloadQuote and deleteQuote into no-ops.
   */
  private static final void onQuoteLoaded(QuoteViewModel this$0, Quote quote) {
    this$0.currentQuoteId = (quote != null) ? quote.getId() : null;
    this$0.quoteState.postValue(Resource.Companion.success(quote));
  }

  /**
   * The id emitted by saveQuote becomes the current id, so a later updateQuote or deleteQuote
   * targets the newly added quote.
   */
  private static final void onAddSuccess(QuoteViewModel this$0, String id) {
    this$0.currentQuoteId = id;
    this$0.addState.postValue(Resource.Companion.success(true));
  }

  public final void updateQuote(String quote, String author, String tags) {
    // Read once, so the null check and the Quote built below use the same value.
    String id = currentQuoteId;
    if (id != null) {
      // The update keeps the current id but passes a fresh System.currentTimeMillis() value as the
      // fifth Quote argument.
      Quote quoteToUpdate = new Quote(id, quote, author, tags, System.currentTimeMillis());
      // doOnSubscribe posts loading when the chain is subscribed, and completion or an error then
      // goes to saveState.
      disposables.add(userDataRepository.updateQuote(quoteToUpdate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(it -> onSaveLoading(this, it)).subscribe(() -> onSaveSuccess(this), error -> onSaveError(this, error)));
    }

  }

  /**
   * Re-fetches the quote through loadQuote using the current id, and does nothing before any quote
   * has been loaded or added.
   */
  public final void reloadQuote() {
    String id = currentQuoteId;
    if (id != null) {
      loadQuote(id);
    }

  }

  /**
   * Fills authorNamesState with author names from appDataRepository, not with quotes.
   */
  public final void loadAuthorNames() {
    disposables.add(appDataRepository.getAuthorNames().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(it -> onAuthorNamesLoading(this, it)).subscribe(data -> onAuthorNamesLoaded(this, data), error -> onAuthorNamesError(this, error)));
  }

  /**
   * Loading, the quote and any error all land in quoteState, and a successful load also updates
   * currentQuoteId.
   */
  public final void loadQuote(String id) {
    disposables.add(userDataRepository.getQuoteById(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(it -> onQuoteLoading(this, it)).subscribe(quote -> onQuoteLoaded(this, quote), error -> onQuoteError(this, error)));
  }

  public final void addQuote(String quote, String author, String tags) {
    // Each call draws a new random UUID, so adding the same text twice gives two different ids.
    String uuid = UUID.randomUUID().toString();
    Quote quoteToSave = new Quote(uuid, quote, author, tags, System.currentTimeMillis());
    // Results are observed on the main thread, where onAddSuccess stores the emitted id and posts
    // success to addState.
    disposables.add(userDataRepository.saveQuote(quoteToSave).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(it -> onAddLoading(this, it)).subscribe(id -> onAddSuccess(this, id), error -> onAddError(this, error)));
  }

  public final void deleteQuote() {
    String currentId = currentQuoteId;
    if (currentId != null) {
      // Removes the quote with the current id and posts loading, success or error to deleteState.
      disposables.add(userDataRepository.removeQuoteById(currentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(it -> onDeleteLoading(this, it)).subscribe(() -> onDeleteSuccess(this), error -> onDeleteError(this, error)));
    }

  }

  private static final void onDeleteSuccess(QuoteViewModel this$0) {
    this$0.deleteState.postValue(Resource.Companion.success(true));
  }

  private static final void onDeleteError(QuoteViewModel this$0, Throwable throwable) {
    this$0.deleteState.postValue(Resource.Companion.error(throwable));
  }

  private static final void onSaveSuccess(QuoteViewModel this$0) {
    this$0.saveState.postValue(Resource.Companion.success(true));
  }

  private static final void onSaveError(QuoteViewModel this$0, Throwable error) {
    this$0.saveState.postValue(Resource.Companion.error(error));
  }

  /**
   * The Disposable argument is not used, and only the loading state is posted.
   */
  private static final void onSaveLoading(QuoteViewModel this$0, Disposable it) {
    this$0.saveState.postValue(Resource.Companion.loading());
  }

  private static final void onAuthorNamesLoading(QuoteViewModel this$0, Disposable it) {
    this$0.authorNamesState.postValue(Resource.Companion.loading());
  }

  /**
   * data is a raw List from getAuthorNames and is posted unchanged.
   */
  private static final void onAuthorNamesLoaded(QuoteViewModel this$0, List data) {
    this$0.authorNamesState.postValue(Resource.Companion.success(data));
  }

  private static final void onAuthorNamesError(QuoteViewModel this$0, Throwable error) {
    this$0.authorNamesState.postValue(Resource.Companion.error(error));
  }

  private static final void onQuoteLoading(QuoteViewModel this$0, Disposable it) {
    this$0.quoteState.postValue(Resource.Companion.loading());
  }

  private static final void onQuoteError(QuoteViewModel this$0, Throwable error) {
    this$0.quoteState.postValue(Resource.Companion.error(error));
  }

  private static final void onAddLoading(QuoteViewModel this$0, Disposable it) {
    this$0.addState.postValue(Resource.Companion.loading());
  }

  private static final void onAddError(QuoteViewModel this$0, Throwable error) {
    this$0.addState.postValue(Resource.Companion.error(error));
  }

  private static final void onDeleteLoading(QuoteViewModel this$0, Disposable it) {
    this$0.deleteState.postValue(Resource.Companion.loading());
  }

  /**
   * Each getter returns the MutableLiveData itself, so callers can observe it and can also post to
   * it.
   */
  public final MutableLiveData<app.analytics.Resource<Boolean>> getAddState() {
    return addState;
  }

  public final MutableLiveData<app.analytics.Resource<List<String>>> getAuthorNamesState() {
    return authorNamesState;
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

  @Override
  protected void onCleared() {
    // clear disposes every chain added above while keeping the container usable.
    disposables.clear();
  }
}
