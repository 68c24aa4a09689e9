/*
 * Search screen. Text typed into the search field goes to SearchViewModel, whose Resource of
 * SearchItem rows fills a vertical RecyclerView. Tapping a row opens the author's quotes, the
 * category's quotes or the quote details. onViewCreated sets the list layout, adds the banner ad
 * when there is one and reads the theme accent color. onActivityCreated then gets the view model,
 * observes results, attaches the adapter, wires the back, clear and text listeners and opens the
 * keyboard. Each search is handed accentColor so that matches are tinted.
 */
package app.quotes.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CommonUtilsKt;
import app.analytics.ContentType;
import app.analytics.Resource;
import app.analytics.ViewIds;
import app.core.AdLevel;
import app.core.AdsManager;
import app.di.AdHost;
import app.today.DividerItemDecoration;

import com.beltenex.quotes.ui.QuotesActivity;
import com.beltenex.quotes.ui.details.QuoteDetailsActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import results.ResultType;
import results.SearchItem;

import common.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchFragment extends Fragment implements AdHost {
   /**
    * Handed to ViewModelProviders in onActivityCreated, so it must be set before that call.
    */
   public ViewModelProvider.Factory viewModelFactory;
   /**
    * Assigned in onActivityCreated and used by runSearch when the text changes.
    */
   private SearchViewModel viewModel;
   /**
    * Created in onActivityCreated; the null checks below cover calls made before then.
    */
   private SearchResultAdapter adapter;
   /**
    * Theme accent color read in onViewCreated; it is null until then and passed on to each search.
    */
   private Integer accentColor;
   /**
    * Views found under the fragment's root are kept here by id. clearCachedViews, called from
    * onDestroyView, empties it so a view from an earlier root is not handed back.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   /**
    * Used in onViewCreated to build the banner, so it must be set by then.
    */
   public AdsManager adManager;

   public static final Companion factory = new Companion(null);

   private static void onResultsLoaded(SearchFragment fragment, Resource<List<SearchItem>> resource) {
      fragment.showResults(resource);
   }

   public static final void onResultItemClicked(SearchFragment fragment, SearchItem it) {
      fragment.openResult(it);
   }

   private final void showResults(Resource<List<SearchItem>> resource) {
      List<SearchItem> results;
      // Only a Resource that carries data replaces the list. A null Resource, or one without data,
      // such as the loading or error states, keeps the rows already shown.
      if (resource != null && (results = resource.getData()) != null) {
         SearchResultAdapter adapter = this.adapter;
         if (adapter != null) {
            adapter.setItems(results);
         }

         // After the list is swapped, a full refresh redraws every row.
         RecyclerView.Adapter recyclerAdapter = this.adapter;
         if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
         }
      }

   }

   private final void openResult(SearchItem searchItem) {
      Context context = this.getContext();
      Intent intent;
      // The row's type picks the target screen. Author and category rows open QuotesActivity for
      // that id, and quote rows open the details screen.
      switch (searchItem.getType()) {
         case AUTHOR: {
            QuotesActivity.Companion factory = QuotesActivity.Companion;
            intent = QuotesActivity.Companion.createIntent$default(factory, context, ContentType.AUTHOR, searchItem.getId(), null, 8, null);
            break;
         }
         case CATEGORY: {
            QuotesActivity.Companion factory = QuotesActivity.Companion;
            // The highlighted text is turned into a plain String before it is passed as the
            // category name.
            String name = String.valueOf(searchItem.getText());
            intent = factory.createIntent(context, ContentType.CATEGORY, searchItem.getId(), name);
            break;
         }
         case QUOTE: {
            // Collect the ids of all quote results so the details screen can page through them
            ArrayList<Long> ids = new ArrayList<>();
            SearchResultAdapter adapter = this.adapter;
            if (adapter != null) {
               Iterable<SearchItem> items = adapter.getItems();
               if (items != null) {
                  for (SearchItem it : items) {
                     // Separator, author and category rows are skipped, so only quote ids are
                     // collected, in list order. For example, the rows [Authors separator, author
                     // 4, Quotes separator, quote 7, quote 9] give [7, 9].
                     if (it.getType() == ResultType.QUOTE) {
                        Long id = it.getId();
                        ids.add(id);
                     }
                  }
               }
            }

            QuoteDetailsActivity.IntentFactory factory = QuoteDetailsActivity.IntentFactory;
            Context detailsContext = this.getContext();
            // toLongArray unboxes the collected ids into a primitive long array for the intent.
            long[] quoteIds = CollectionsKt.toLongArray(ids);
            Long id = searchItem.getId();
            intent = factory.createIntent(detailsContext, quoteIds, id);
            break;
         }
         default:
            intent = null;
            break;
      }

      this.startActivity(intent);
   }

   /**
    * Runs on every text change. Non-empty text shows the clear button and starts a search. Empty
    * text only hides the button, so the rows from the last search stay listed.
    */
   private static void onSearchTextChanged(SearchFragment fragment, String newText) {
      ImageView clearButton;
      if (newText.length() > 0) {
         clearButton = (ImageView) fragment.findCachedViewById(ViewIds.searchClearButton);
         clearButton.setVisibility(View.VISIBLE);
         fragment.runSearch(newText);
      } else {
         clearButton = (ImageView) fragment.findCachedViewById(ViewIds.searchClearButton);
         // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does
         // not shift.
         clearButton.setVisibility(View.INVISIBLE);
      }
   }

   private static void onBackClicked(SearchFragment fragment, View it) {
      EditText searchEditText = (EditText) fragment.findCachedViewById(ViewIds.searchEditTextView);
      Context context = fragment.getContext();
      // Hides the soft keyboard tied to the search field before the activity goes back.
      ViewUtils.hideKeyboard(searchEditText, context);
      ComponentActivity activity = fragment.getActivity();
      if (activity != null) {
         // Back is handed to the activity, which handles it as it would the system back key.
         activity.onBackPressed();
      }

   }

   /**
    * Empties the result list and redraws it, then clears the search field.
    */
   private static void onClearClicked(SearchFragment fragment, View it) {
      SearchResultAdapter adapter = fragment.adapter;
      if (adapter != null) {
         adapter.setItems((List<SearchItem>) null);
      }

      RecyclerView.Adapter recyclerAdapter = fragment.adapter;
      if (recyclerAdapter != null) {
         recyclerAdapter.notifyDataSetChanged();
      }

      ((EditText) fragment.findCachedViewById(ViewIds.searchEditTextView)).setText("");
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Scoped to this fragment, so the view model and its last results outlive configuration
      // changes.
      SearchViewModel searchViewModel = ViewModelProviders.of(this, this.getViewModelFactory()).get(SearchViewModel.class);
      this.viewModel = searchViewModel;
      SearchFragment fragment = this;
      // With the fragment as lifecycle owner, updates arrive only while it is at least started,
      // which is after the adapter below is attached.
      searchViewModel.getResults().observe(this, resource -> onResultsLoaded(fragment, resource));
      Context context = this.getContext();
      this.adapter = new SearchResultAdapter(context, item -> {
         onResultItemClicked(this, item);
         return Unit.INSTANCE;
      });
      // Runs after onViewCreated, so the RecyclerView already has its layout manager.
      RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.searchRecyclerView);
      recyclerView.setAdapter(this.adapter);
      ((ImageView) this.findCachedViewById(ViewIds.searchBackButton)).setOnClickListener(view -> onBackClicked(fragment, view));
      ((ImageView) this.findCachedViewById(ViewIds.searchClearButton)).setOnClickListener(view -> onClearClicked(fragment, view));
      EditText searchEditText = (EditText) this.findCachedViewById(ViewIds.searchEditTextView);
      // Every edit reaches onSearchTextChanged, which decides whether to search.
      ViewUtils.onTextChanged(searchEditText, text -> {
         onSearchTextChanged(this, text);
         return Unit.INSTANCE;
      });
      searchEditText = (EditText) this.findCachedViewById(ViewIds.searchEditTextView);
      context = this.getContext();
      // Opens the keyboard on the search field as soon as setup is done.
      ViewUtils.showKeyboard(searchEditText, context);
      context = this.getContext();
      Drawable dividerDrawable = ViewUtils.resolveDrawable(context, pl.beltenex.quotes.R.drawable.v4_list_divider, pl.beltenex.quotes.R.attr.colorListDivider);
      recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.searchRecyclerView);
      recyclerView.addItemDecoration(new DividerItemDecoration(dividerDrawable, 0));
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.searchRecyclerView);
      recyclerView.setHasFixedSize(true);
      // A vertical list; setHasFixedSize lets RecyclerView skip relayouts of itself when items
      // change.
      recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
      Context context = this.getContext();
      // createBannerAd can return null; the holder is then left with the visibility the layout
      // gave it.
      View adView = this.getAdManager().createBannerAd(context, AdLevel.LEVEL_2);
      if (adView != null) {
         ((LinearLayout) this.findCachedViewById(ViewIds.adViewHolder)).setVisibility(View.VISIBLE);
         ((LinearLayout) this.findCachedViewById(ViewIds.adViewHolder)).addView(adView);
      }

      context = this.getContext();
      // Reads colorAccent from the current theme; runSearch passes it on so matched text is
      // tinted.
      this.accentColor = CommonUtilsKt.resolveThemeAttribute(context, pl.beltenex.quotes.R.attr.colorAccent, (android.util.TypedValue) null, false, 6, (Object) null);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(pl.beltenex.quotes.R.layout.v4_fragment_search, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearCachedViews();
   }

   // Looks a view up under the fragment's root and caches it by id
   public View findCachedViewById(int id) {
      Map<Integer, View> viewCache = this.viewCache;
      View view = viewCache.get(id);
      // On a miss with no root view, or no view with that id, null is returned and nothing is
      // cached, so a later call tries again.
      if (view == null) {
         View rootView = this.getView();
         if (rootView != null) {
            view = rootView.findViewById(id);
            if (view != null) {
               viewCache.put(id, view);
               return view;
            }
         }
         view = null;
      }
      return view;
   }

   public void clearCachedViews() {
      this.viewCache.clear();
   }

   public final ViewModelProvider.Factory getViewModelFactory() {
      return this.viewModelFactory;
   }

   public final AdsManager getAdManager() {
      return this.adManager;
   }

   /**
    * viewModel is set in onActivityCreated and must exist before the first text change. A null
    * accentColor is passed on as is.
    */
   public final void runSearch(String query) {
      this.viewModel.search(query, this.accentColor);
   }

   public static final class Companion {
      public final SearchFragment create() {
         return new SearchFragment();
      }

      private Companion() {
         super();
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
