package bralevio;

import androidx.lifecycle.v_2;

import app.analytics.ContentType;
import app.analytics.Resource;

import app.model.Quote;

import app.preferences.LocalPreference;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import app.ui.BaseViewModel;
import app.ui.ItemType;
import app.ui.ListItem;
import app.ui.QuoteItem;

import db.m_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ma.b_2;

/**
 * Loads the user's history quotes and reports loading, success or error through quotesState.
 */
public final class BraleVioViewModel extends BaseViewModel {
   private boolean loading;
   private final v_2<Resource<List<ListItem>>> quotesState;

   public final void loadQuotes() {
      // The subscription joins getDisposables() with the view model's other subscriptions. Results
      // are handled in onQuotesLoaded or onError.
      this.getDisposables().a(this.getUserDataRepository().getBraleVio()
            .n(za.a_2.a())
            .k(la.a_2.a())
            .c(disposable -> onLoadingStarted(disposable))
            .l(data -> onQuotesLoaded(data), e -> onError(e)));
   }

   private void onError(Throwable e) {
      // loading is reset on both outcomes, so it is false once any result arrives.
      this.loading = false;
      this.quotesState.n(Resource.Companion.error(e));
   }

   private void onLoadingStarted(b_2 disposable) {
      this.loading = true;
      this.quotesState.n(Resource.Companion.loading());
   }

   private void onQuotesLoaded(List data) {
      Collection items = new ArrayList<>(m_2.j(data, 10));
      for (Quote quote : (List<Quote>) data) {
         // Each quote becomes one QUOTE item tagged HISTORY. An empty history still posts success
         // with an empty list.
         items.add(new ListItem(ItemType.QUOTE, new QuoteItem(quote, ContentType.HISTORY, true, false, 8, null)));
      }
      List list = m_2.K(items);
      this.loading = false;
      this.quotesState.n(Resource.Companion.success(list));
   }

   public final v_2<Resource<List<ListItem>>> getQuotesState() {
      return this.quotesState;
   }

   public BraleVioViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, LocalPreference localPreference) {
      super(appDataRepository, userDataRepository, localPreference);
      this.quotesState = new v_2<>();
   }
}
