/*
 * Shows the authors published by AuthorListViewModel and opens the quotes screen for the author a
 * user taps. Setup is split across lifecycle calls. onViewCreated gives the RecyclerView its grid
 * layout. onActivityCreated then builds the adapter, attaches it and subscribes to the view
 * model's authors LiveData. onResume asks the view model to load, so each resume pushes a loading
 * Resource and then a success or error Resource through showAuthors. Views are looked up through
 * findCachedViewById and stay in viewCache until onDestroyView empties it.
 */
package app.quotes.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.analytics.ViewIds;
import app.di.AdHost;

import com.beltenex.quotes.ui.QuotesActivity;

import explore.ScrollAwareFragment;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import model.Author;

import app.common.ListItem;
import app.common.QuotesAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows all authors in a three-column grid. Tapping one opens the quotes list for that author. The
 * list is reloaded each time onResume runs.
 */
public final class AuthorListFragment extends ScrollAwareFragment implements AdHost {
   /**
    * Shared instance whose create() returns a new fragment with no arguments.
    */
   public static final Companion factory = new Companion(null);
   /**
    * Handed to ViewModelProviders in onActivityCreated, so it must be set before that call.
    */
   public ViewModelProvider.Factory viewModelFactory;
   /**
    * Assigned in onActivityCreated and used without a null check in onResume, so loading relies on
    * onActivityCreated having run first.
    */
   private AuthorListViewModel viewModel;
   private QuotesAdapter adapter;
   /**
    * Maps view ids to views found under the current root; findCachedViewById fills it and
    * onDestroyView empties it.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Observer target for the authors LiveData; it forwards each Resource unchanged to showAuthors.
    */
   private static void onAuthorsChanged(AuthorListFragment fragment, Resource<List<ListItem>> resource) {
      fragment.showAuthors(resource);
   }

   /**
    * Click target handed to the adapter's callback in onActivityCreated.
    */
   public static final void onAuthorClicked(AuthorListFragment fragment, Author it) {
      fragment.openAuthorQuotes(it);
   }

   private final void openAuthorQuotes(Author author) {
      long authorId = author.getId();
      Context context = this.getContext();
      // Without an attached context no intent can be built, so a tap after the fragment is
      // detached does nothing.
      if (context != null) {
         QuotesActivity.Companion factory = QuotesActivity.Companion;
         // The content type AUTHOR together with the author's id tells QuotesActivity which quotes
         // to list.
         this.startActivity(QuotesActivity.Companion.createIntent$default(factory, context, ContentType.AUTHOR, authorId, null, 8, null));
      }

   }

   private final void showAuthors(Resource<List<ListItem>> resource) {
      List<ListItem> authors;
      // Only a Resource that carries data replaces the list. A null Resource, or one without data,
      // leaves the current grid as it is.
      if (resource != null && (authors = resource.getData()) != null) {
         QuotesAdapter quotesAdapter = this.adapter;
         if (quotesAdapter != null) {
            quotesAdapter.setItems(authors);
         }

         // After the whole item list is swapped, notifyDataSetChanged makes the grid redraw every
         // cell.
         RecyclerView.Adapter adapter = this.adapter;
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Context context = this.getContext();
      QuotesAdapter quotesAdapter = new QuotesAdapter(context, false, 2, null);
      // The callback receives the tapped Author; returning Unit satisfies the callback's Kotlin
      // function type.
      quotesAdapter.setClickCallback(author -> {
         onAuthorClicked(this, author);
         return Unit.INSTANCE;
      });
      this.adapter = quotesAdapter;
      ((RecyclerView) this.findCachedViewById(ViewIds.authorRecyclerView)).setAdapter(this.adapter);
      // ViewModelProviders scopes the view model to this fragment, so the same instance and its
      // last value outlive configuration changes.
      AuthorListViewModel authorListViewModel = ViewModelProviders.of(this, this.getViewModelFactory()).get(AuthorListViewModel.class);
      this.viewModel = authorListViewModel;
      AuthorListFragment fragment = this;
      // With the fragment as lifecycle owner, updates are delivered only while it is at least
      // started, which is after the adapter above is attached.
      authorListViewModel.getAuthors().observe(this, resource -> onAuthorsChanged(fragment, resource));
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.authorRecyclerView);
      // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so it can
      // skip relayouts of itself.
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
   }

   @Override
   public void onResume() {
      super.onResume();
      // Each resume starts a fresh load through AuthorListViewModel.loadAuthors, which first posts
      // a loading Resource.
      this.viewModel.loadAuthors();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(pl.beltenex.quotes.R.layout.v4_fragment_author_list, container, false);
   }

   @Override
   public RecyclerView findRecyclerView() {
      // Supplies the list to ScrollAwareFragment. Once the view is destroyed and the cache is
      // cleared, this returns null.
      return (RecyclerView) this.findCachedViewById(ViewIds.authorRecyclerView);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Emptying the cache here drops views of the destroyed root, so a new root is searched
      // afresh.
      this.clearViewCache();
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

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   public final ViewModelProvider.Factory getViewModelFactory() {
      return this.viewModelFactory;
   }

   public static final class Companion {
      public final AuthorListFragment create() {
         return new AuthorListFragment();
      }

      private Companion() {
         super();
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
