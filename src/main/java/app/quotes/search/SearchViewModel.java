/*
 * Searches authors, categories and quotes for one query and publishes a single highlighted result
 * list split into sections. search zips the three repository Singles into buildResults.
 * buildResults drops premium categories and quotes for users without premium access. It groups the
 * rest under separator rows and styles each matched substring through highlightMatches. Loading,
 * success and error Resources go to results, which SearchFragment observes; onCleared disposes
 * searches still running.
 */
package app.quotes.search;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics.Resource;
import app.core.ContentsUtil;
import app.quotes.AppDataRepository;

import kotlin.jvm.internal.Ref;

import model.Author;
import model.Category;
import model.Quote;

import results.ResultType;
import results.SearchItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.billing.PremiumAccessManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SearchViewModel extends ViewModel {
   private final AppDataRepository repository;
   private final PremiumAccessManager premiumAccessManager;
   private final ContentsUtil contentsUtil;
   private final CompositeDisposable disposables;
   /**
    * Latest Resource of search rows; it has no value until the first search posts one.
    */
   private final MutableLiveData<Resource<List<SearchItem>>> results;

   public final MutableLiveData<Resource<List<SearchItem>>> getResults() {
      return this.results;
   }

   private static List<SearchItem> buildResults(SearchViewModel this_, String query, Integer accentColor, List<Author> authors, List<Category> categories, List<Quote> quotes) {
      // Start as the full lists and are swapped for filtered copies below when premium access is
      // missing.
      List<Category> visibleCategories = categories;
      List<Quote> visibleQuotes = quotes;
      Log.d("XXX", "C: " + categories.size() + " | A: " + authors.size() + " | Q: " + quotes.size());
      ArrayList<SearchItem> items = new ArrayList<>();
      // Without premium access, leave out entries the contents util flags
      if (!this_.premiumAccessManager.hasPremiumAccess()) {
         ArrayList<Category> filtered = new ArrayList<>();
         for (Category category : categories) {
            // Categories are checked by their own name, while quotes below are checked by their
            // category, so a quote in a flagged category is hidden even when its text matches.
            if (!this_.contentsUtil.isPremiumContent(category.getName())) {
               filtered.add(category);
            }
         }
         visibleCategories = filtered;
      }

      if (!this_.premiumAccessManager.hasPremiumAccess()) {
         ArrayList<Quote> filtered = new ArrayList<>();
         for (Quote quote : quotes) {
            if (!this_.contentsUtil.isPremiumContent(quote.getCategory())) {
               filtered.add(quote);
            }
         }
         visibleQuotes = filtered;
      }

      // Authors are never filtered. Each section, with its separator row, is added only when it
      // has entries.
      if (!authors.isEmpty()) {
         // Separator rows carry only their label text; id, image and author are left null.
         items.add(new SearchItem(null, null, new SpannableString("Authors"), null, ResultType.SEPARATOR));
         Collection<SearchItem> authorItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(authors, 10));
         for (Author author : authors) {
            authorItems.add(new SearchItem(author.getId(), author.getImageName(), this_.highlightMatches(query, author.getName(), accentColor), null, ResultType.AUTHOR));
         }
         items.addAll(authorItems);
      }

      if (!visibleCategories.isEmpty()) {
         items.add(new SearchItem(null, null, new SpannableString("Categories"), null, ResultType.SEPARATOR));
         Collection<SearchItem> categoryItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visibleCategories, 10));
         for (Category category : visibleCategories) {
            categoryItems.add(new SearchItem(category.getId(), null, this_.highlightMatches(query, category.getName(), accentColor), null, ResultType.CATEGORY));
         }
         items.addAll(categoryItems);
      }

      if (!visibleQuotes.isEmpty()) {
         items.add(new SearchItem(null, null, new SpannableString("Quotes"), null, ResultType.SEPARATOR));
         Collection<SearchItem> quoteItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visibleQuotes, 10));
         for (Quote quote : visibleQuotes) {
            // Quote rows also carry the quote's author, which author and category rows leave null.
            quoteItems.add(new SearchItem(quote.getId(), null, this_.highlightMatches(query, quote.getText(), accentColor), quote.getAuthor(), ResultType.QUOTE));
         }
         items.addAll(quoteItems);
      }

      // Sections come in the order authors, categories, quotes. For example, 2 authors, no visible
      // categories and 3 quotes give 7 rows: the Authors separator, 2 authors, the Quotes
      // separator and 3 quotes.
      return items;
   }

   private static void onSearchStarted(Ref.LongRef startTime, SearchViewModel this_, Disposable disposable) {
      // Start time for the timing log, kept in the LongRef that belongs to this search.
      startTime.element = System.currentTimeMillis();
      Log.d("doOnSubscribe", "t: " + Thread.currentThread().getName());
      // Posted when the subscription starts, before the zipped searches have finished.
      this_.results.postValue(Resource.Companion.loading());
   }

   private static void onSearchLoaded(Ref.LongRef startTime, SearchViewModel this_, List<SearchItem> data) {
      Log.d("XXX", "T: " + (System.currentTimeMillis() - startTime.element));
      this_.results.postValue(Resource.Companion.success(data));
   }

   // Makes the first, case-insensitive match of the query bold and, if given, tints it
   public final SpannableString highlightMatches(String query, String text, Integer accentColor) {
      SpannableString spannableString = new SpannableString(text);
      String lowerText = text.toLowerCase();
      String lowerQuery = query.toLowerCase();
      // Both strings are lowercased so the match ignores case, and indexOf finds only the first
      // match.
      int start = StringsKt.indexOf(lowerText, lowerQuery, 0, false);
      // A text without the query (a quote found by its author or tags) stays plain.
      if (start < 0) {
         return spannableString;
      }
      // The end is start plus the query's length. For example, query "lo" in "Hello, Love" lowers
      // to a match at 3, so characters 3 to 5 are styled and the later "Lo" stays plain.
      int end = query.length() + start;
      spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
      if (accentColor != null) {
         // Exclusive at both ends, so typing at either edge does not extend the tint.
         spannableString.setSpan(new ForegroundColorSpan(accentColor.intValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      return spannableString;
   }

   /**
    * All three repository searches feed a single buildResults call. Each search gets its own
    * startTime, so timings of overlapping searches stay apart.
    */
   public final void search(String query, Integer accentColor) {
      SearchViewModel viewModel = this;
      // zip emits once all three searches succeed and fails as soon as any one fails, so one error
      // replaces the whole result with an error Resource.
      Single<List<SearchItem>> single = Single.zip(this.repository.searchAuthors(query), this.repository.searchCategories(query), this.repository.searchQuotes(query),
            (authors, categories, quotes) -> buildResults(viewModel, query, accentColor, authors, categories, quotes));
      Ref.LongRef startTime = new Ref.LongRef();
      // The disposable is kept so onCleared can stop the search. observeOn(mainThread) runs both
      // result callbacks on the main thread.
      this.disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onSearchStarted(startTime, viewModel, disposable)).subscribe(data -> onSearchLoaded(startTime, viewModel, data), error -> onSearchFailed(viewModel, error)));
   }

   private static void onSearchFailed(SearchViewModel this_, Throwable error) {
      this_.results.postValue(Resource.Companion.error(error));
   }

   @Override
   protected void onCleared() {
      // Cancels searches still running, so nothing is posted after the view model is cleared.
      this.disposables.dispose();
   }

   public SearchViewModel(AppDataRepository repository, PremiumAccessManager premiumAccessManager, ContentsUtil contentsUtil) {
      super();
      this.repository = repository;
      this.premiumAccessManager = premiumAccessManager;
      this.contentsUtil = contentsUtil;
      this.disposables = new CompositeDisposable();
      this.results = new MutableLiveData<>();
   }
}
