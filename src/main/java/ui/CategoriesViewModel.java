package ui;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.v_2;

import common.ItemType;
import common.ListItem;

import app.core.ContentsUtil;

import core.Resource;

import app.quotes.AppDataRepository;

import model.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ma.a_2;

import premium.PremiumAccessManager;

/**
 * Loads the categories, sets each one's lock flag, drops the one with id 5, and publishes the rest
 * as CATEGORY list items through categoriesState.
 */
public final class CategoriesViewModel extends g0_2 {
    private final AppDataRepository appDataRepository;
    private final ContentsUtil contentsUtil;
    private final v_2<Resource<List<ListItem>>> categoriesState;
    private final a_2 disposables;
    private final PremiumAccessManager premiumAccessManager;

    public CategoriesViewModel(AppDataRepository appDataRepository, PremiumAccessManager premiumAccessManager, ContentsUtil contentsUtil) {
        pb.i_2.g(appDataRepository, "appDataRepository");
        pb.i_2.g(premiumAccessManager, "premiumAccessManager");
        pb.i_2.g(contentsUtil, "contentsUtil");
        this.appDataRepository = appDataRepository;
        this.premiumAccessManager = premiumAccessManager;
        this.contentsUtil = contentsUtil;
        this.disposables = new a_2();
        this.categoriesState = new v_2<>();
    }

    // A category is unlocked when it is not premium content or the user has premium access.
    private final List<Category> lockCategories(List<Category> list) {
        for (Category category : list) {
            category.setUnlocked(!this.contentsUtil.isPremiumContent(category.getName()) || this.premiumAccessManager.isPremium());
        }
        // Changes the flags in place and returns the same list.
        return list;
    }

    private static final void onCategoriesLoaded(CategoriesViewModel this$0, List data) {
        pb.i_2.g(this$0, "this$0");
        pb.i_2.f(data, "data");
        Collection arrayList = new ArrayList(db.m_2.j(data, 10));
        for (Category category : (List<Category>) data) {
            arrayList.add(new ListItem(ItemType.CATEGORY, category));
        }
        // Publishes success with one item per category, in the loaded order.
        this$0.categoriesState.n(Resource.Companion.success((List) arrayList));
    }

    public final void loadCategories() {
        a_2 disposables = this.disposables;
        // Locking runs before the id 5 removal, so every published category has its flag set.
        // Loading is published on subscription, followed by either success or error. The
        // subscription is added to disposables, which d() clears.
        disposables.a(this.appDataRepository.getCategories().j(categories -> lockLoadedCategories(this, categories)).n(za.a_2.a()).k(la.a_2.a()).d(categories -> removeExcludedCategory(categories)).c(disposable -> onCategoriesLoading(this, disposable)).l(data -> onCategoriesLoaded(this, data), e -> onCategoriesError(this, e)));
    }

    private static final List lockLoadedCategories(CategoriesViewModel this$0, List categories) {
        pb.i_2.g(this$0, "this$0");
        pb.i_2.g(categories, "categories");
        return this$0.lockCategories(categories);
    }

    // The category with id 5 is left out of the list.
    private static final void removeExcludedCategory(List it) {
        pb.i_2.f(it, "it");
        // When no category has id 5, null is removed, so the list stays as it was.
        pb.v_2.a(it).remove(findExcludedCategory(it));
    }

    /**
     * Returns the first category with id 5, or null if there is none.
     */
    private static final Category findExcludedCategory(List<Category> list) {
        Object obj;
        Iterator<Category> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((Category) obj).getId() == 5L) {
                break;
            }
        }
        return (Category) obj;
    }

    private static final void onCategoriesLoading(CategoriesViewModel this$0, ma.b_2 disposable) {
        pb.i_2.g(this$0, "this$0");
        this$0.categoriesState.n(Resource.Companion.loading());
    }

    private static final void onCategoriesError(CategoriesViewModel this$0, Throwable e) {
        pb.i_2.g(this$0, "this$0");
        this$0.categoriesState.n(Resource.Companion.error(e));
    }

    @Override
    protected void d() {
        this.disposables.e();
    }

    public final v_2<Resource<List<ListItem>>> getCategories() {
        return this.categoriesState;
    }
}
