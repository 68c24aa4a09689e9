/*
 * Shows categories in a three-column grid and opens either a quotes screen or an upgrade prompt
 * when one is tapped. Setup is split over the lifecycle: onCreateView inflates the layout and
 * onViewCreated configures the recycler view. onActivityCreated obtains CategoriesViewModel
 * through viewModelFactory, observes its categories and installs the adapter, and onResume starts
 * a load. Data flows from the view model's LiveData through onCategoriesChanged into the adapter.
 * Taps flow from the adapter's click listener through dispatchCategorySelected to
 * onCategorySelected. Views come from findCachedViewById.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.AdHost;

import kotlin.Unit;

import com.beltenex.quotes.ui.QuotesActivity;

import app.common.ListItem;
import app.common.QuotesAdapter;
import common.UpgradePrompt;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.analytics.ViewIds;

import explore.ScrollAwareFragment;

import model.Category;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CategoryFragment extends ScrollAwareFragment implements AdHost {

    public static final Companion companion = new Companion(null);
    /**
     * Must be assigned before onActivityCreated runs, or getViewModelFactory throws.
     */
    public ViewModelProvider.Factory viewModelFactory;
    public CategoriesViewModel viewModel;
    private QuotesAdapter adapter;
    /**
     * Views looked up by id, kept for the current view only. The cache is emptied in onDestroyView so that
     * lookups never return views from a view that has gone.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(pl.beltenex.quotes.R.layout.v4_fragment_category_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public RecyclerView findRecyclerView() {
        // Null when the fragment has no view or the layout lacks the id.
        return (RecyclerView) findCachedViewById(ViewIds.categoryRecyclerView);
    }

    // Locked categories open the upgrade prompt instead of the quotes screen.
    private final void onCategorySelected(Category data) {
        if (!data.isUnlocked()) {
            UpgradePrompt.Companion upgradePrompt = UpgradePrompt.companion;
            FragmentManager fragmentManager = getFragmentManager();
            // A null fragment manager throws here instead of showing the prompt.
            kotlin.jvm.internal.Intrinsics.checkNotNull(fragmentManager);
            upgradePrompt.show(fragmentManager, true, "CATEGORIES");
            return;
        }
        QuotesActivity.Companion activityCompanion = QuotesActivity.Companion;
        Context context = getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
        startActivity(activityCompanion.createIntent(context, ContentType.CATEGORY, data.getId(), data.getName()));
    }

    private final void updateCategories(Resource<List<ListItem>> resource) {
        List<ListItem> list;
        // A null resource, or one whose data is null, leaves the adapter and its current items
        // untouched.
        if (!(resource == null || (list = resource.getData()) == null)) {
            QuotesAdapter quotesAdapter = this.adapter;
            if (quotesAdapter != null) {
                quotesAdapter.setItems(list);
            }
            RecyclerView.Adapter recyclerAdapter = this.adapter;
            if (recyclerAdapter != null) {
                // Called after setItems so the recycler view rebinds every row with the new list.
                recyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders keeps one view model per fragment scope, so the same instance comes
        // back across calls and configuration changes.
        setViewModel(ViewModelProviders.of(this, getViewModelFactory()).get(CategoriesViewModel.class));
        CategoryFragment fragment = this;
        // The fragment is the lifecycle owner, so updates arrive only while it is at least
        // started, and the observer is removed when it is destroyed.
        getViewModel().getCategories().observe(this, resource -> onCategoriesChanged(fragment, resource));
        Context context = getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
        QuotesAdapter quotesAdapter = new QuotesAdapter(context, false, 2, null);
        // Click callback handed to the adapter; forwards the chosen category.
        final class CategoryClickListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            CategoryClickListener() {
                // The 1 is the arity for Kotlin's Lambda base class.
                super(1);
            }

            public final void invoke(Category it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                CategoryFragment.dispatchCategorySelected(CategoryFragment.this, it);
            }

            @Override
            public Object invoke(Object category) {
                invoke((Category) category);
                return Unit.INSTANCE;
            }
        }
        quotesAdapter.setCategoryClickListener(new CategoryClickListener());
        // The adapter is set here and the layout manager in onViewCreated; both act on the same recycler
        // view, found through the cache.
        this.adapter = quotesAdapter;
        ((RecyclerView) findCachedViewById(ViewIds.categoryRecyclerView)).setAdapter(this.adapter);
    }

    private static final void onCategoriesChanged(CategoryFragment this$0, Resource<List<ListItem>> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.updateCategories(it);
    }

    public static final void dispatchCategorySelected(CategoryFragment fragment, Category category) {
        // Static entry point the click listener uses to reach the private onCategorySelected.
        fragment.onCategorySelected(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Categories reload every time onResume runs, so the lock flags follow the current premium
        // status.
        getViewModel().loadCategories();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.categoryRecyclerView);
        // Tells the recycler view that its size doesn't depend on its contents, which lets it skip
        // a full layout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
    }

    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // Misses are not stored, so a view missing now is looked up again on the next call.
            if (view == null) {
                return null;
            }
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final CategoriesViewModel getViewModel() {
        CategoriesViewModel categoriesViewModel = this.viewModel;
        if (categoriesViewModel != null) {
            return categoriesViewModel;
        }
        // The throw call never returns; the return null only satisfies the compiler.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        return null;
    }

    public final void setViewModel(CategoriesViewModel categoriesViewModel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoriesViewModel, "<set-?>");
        this.viewModel = categoriesViewModel;
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final CategoryFragment newInstance() {
            // The fragment is created without an arguments bundle.
            return new CategoryFragment();
        }
    }
}
