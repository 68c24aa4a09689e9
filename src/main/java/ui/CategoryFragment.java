package ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.l0_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.AdHost;

import cb.v_2;

import com.beltenex.quotes.ui.QuotesActivity;

import common.ListItem;
import common.QuotesAdapter;
import common.UpgradePrompt;

import app.analytics.ContentType;
import core.Resource;
import app.analytics.ViewIds;

import explore.ScrollAwareFragment;

import model.Category;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the categories in a three-column grid. A tap opens the quotes of that category, or the
 * upgrade prompt if the category is locked.
 */
public final class CategoryFragment extends ScrollAwareFragment implements AdHost {

    public static final Companion companion = new Companion(null);
    public i0_2.b_2 viewModelFactory;
    public CategoriesViewModel viewModel;
    private QuotesAdapter adapter;
    /**
     * Views looked up by id, kept for the current view only. The cache is emptied in Q0 so that
     * lookups never return views from a view that has gone.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View N0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pb.i_2.g(inflater, "inflater");
        // Passes false so the inflated view is not attached to the container here.
        return inflater.inflate(pl.beltenex.quotes.R.layout.v4_fragment_category_list, container, false);
    }

    @Override
    public void Q0() {
        super.Q0();
        // Clear after the superclass call, so the next lookups search the new root view.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public RecyclerView findRecyclerView() {
        // Null when there is no view yet or the layout lacks this id.
        return (RecyclerView) findCachedViewById(ViewIds.categoryRecyclerView);
    }

    // Locked categories open the upgrade prompt instead of the quotes screen.
    private final void onCategorySelected(Category data) {
        if (!data.isUnlocked()) {
            UpgradePrompt.Companion upgradePrompt = UpgradePrompt.companion;
            FragmentManager fragmentManager = I();
            pb.i_2.d(fragmentManager);
            upgradePrompt.show(fragmentManager, true, "CATEGORIES");
            return;
        }
        QuotesActivity.Companion activityCompanion = QuotesActivity.companion;
        Context context = A();
        pb.i_2.d(context);
        h2(activityCompanion.createIntent(context, ContentType.CATEGORY, data.getId(), data.getName()));
    }

    private final void updateCategories(Resource<List<ListItem>> resource) {
        List<ListItem> list;
        // A null resource, or one that carries no data, leaves the current items in place.
        if (!(resource == null || (list = resource.getData()) == null)) {
            QuotesAdapter quotesAdapter = this.adapter;
            if (quotesAdapter != null) {
                quotesAdapter.setItems(list);
            }
            RecyclerView.g_2 quotesAdapter2 = this.adapter;
            if (quotesAdapter2 != null) {
                quotesAdapter2.k();
            }
        }
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        // viewModelFactory must already be set when this runs; the view model comes from it.
        setViewModel(l0_2.c(this, getViewModelFactory()).a(CategoriesViewModel.class));
        CategoryFragment fragment = this;
        getViewModel().getCategories().h(this, resource -> onCategoriesChanged(fragment, resource));
        Context context = A();
        pb.i_2.d(context);
        QuotesAdapter quotesAdapter = new QuotesAdapter(context, false, 2, null);
        // Click callback handed to the adapter; forwards the chosen category.
        final class CategoryClickListener extends pb.j_2 implements ob.l_2 {
            CategoryClickListener() {
                super(1);
            }

            public final void invoke(Category it) {
                pb.i_2.g(it, "it");
                CategoryFragment.dispatchCategorySelected(CategoryFragment.this, it);
            }

            @Override
            public Object g(Object o) {
                invoke((Category) o);
                return v_2.a;
            }
        }
        // Clicks reach onCategorySelected through dispatchCategorySelected.
        quotesAdapter.setCategoryClickListener(new CategoryClickListener());
        // The adapter is set here and the layout manager in i1; both act on the same recycler
        // view, found through the cache.
        this.adapter = quotesAdapter;
        ((RecyclerView) findCachedViewById(ViewIds.categoryRecyclerView)).setAdapter(this.adapter);
    }

    private static final void onCategoriesChanged(CategoryFragment this$0, Resource<List<ListItem>> it) {
        pb.i_2.g(this$0, "this$0");
        this$0.updateCategories(it);
    }

    public static final void dispatchCategorySelected(CategoryFragment fragment, Category category) {
        fragment.onCategorySelected(category);
    }

    @Override
    public void e1() {
        super.e1();
        // Categories reload every time e1 runs, so the lock flags follow the current premium
        // status.
        getViewModel().loadCategories();
    }

    @Override
    public void i1(View view, Bundle savedInstanceState) {
        pb.i_2.g(view, "view");
        super.i1(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.categoryRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
    }

    /**
     * Returns the cached view for the id, or looks it up under the root view on a miss. Returns
     * null when there is no root view or no such view, and null results are not cached.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = j0();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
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
        pb.i_2.r("viewModel");
        return null;
    }

    public final void setViewModel(CategoriesViewModel categoriesViewModel) {
        pb.i_2.g(categoriesViewModel, "<set-?>");
        this.viewModel = categoriesViewModel;
    }

    public final i0_2.b_2 getViewModelFactory() {
        i0_2.b_2 factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        pb.i_2.r("viewModelFactory");
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(pb.e_2 marker) {
            this();
        }

        /**
         * Creates the fragment without arguments.
         */
        public final CategoryFragment newInstance() {
            return new CategoryFragment();
        }
    }
}
