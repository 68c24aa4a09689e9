/*
 * Loads categories from AppDataRepository, marks each as unlocked or not from its premium status,
 * and drops the category with id 5. The rest are wrapped as CATEGORY list items and published on a
 * LiveData of Resource. loadCategories starts the chain, and its loading, success and error
 * handlers all post to the same categoriesState, which getCategories exposes to the view. Every
 * subscription goes into one CompositeDisposable that onCleared disposes.
 */
package ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.ItemType;
import app.common.ListItem;

import app.core.ContentsUtil;

import app.analytics.Resource;

import app.quotes.AppDataRepository;

import model.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import app.billing.PremiumAccessManager;

public final class CategoriesViewModel extends ViewModel {
    private final AppDataRepository appDataRepository;
    private final ContentsUtil contentsUtil;
    private final MutableLiveData<Resource<List<ListItem>>> categoriesState;
    private final CompositeDisposable disposables;
    private final PremiumAccessManager premiumAccessManager;

    public CategoriesViewModel(AppDataRepository appDataRepository, PremiumAccessManager premiumAccessManager, ContentsUtil contentsUtil) {
        Intrinsics.checkNotNullParameter(appDataRepository, "appDataRepository");
        Intrinsics.checkNotNullParameter(premiumAccessManager, "premiumAccessManager");
        Intrinsics.checkNotNullParameter(contentsUtil, "contentsUtil");
        this.appDataRepository = appDataRepository;
        this.premiumAccessManager = premiumAccessManager;
        this.contentsUtil = contentsUtil;
        this.disposables = new CompositeDisposable();
        this.categoriesState = new MutableLiveData<>();
    }

    // A category is unlocked when it is not premium content or the user has premium access.
    private final List<Category> lockCategories(List<Category> list) {
        for (Category category : list) {
            // isPremium is asked again for each category. The list is changed in place and
            // returned as the same object.
            category.setUnlocked(!this.contentsUtil.isPremiumContent(category.getName()) || this.premiumAccessManager.isPremium());
        }
        return list;
    }

    private static final void onCategoriesLoaded(CategoriesViewModel this$0, List data) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(data, "data");
        // The initial capacity is the list size when data is a Collection, else 10.
        Collection items = new ArrayList(CollectionsKt.collectionSizeOrDefault(data, 10));
        for (Category category : (List<Category>) data) {
            items.add(new ListItem(ItemType.CATEGORY, category));
        }
        // postValue hands the value to the main thread. Posts made before it runs collapse to the
        // latest, so an observer may see success without the earlier loading.
        this$0.categoriesState.postValue(Resource.Companion.success((List) items));
    }

    /**
     * Each call adds a new subscription without cancelling earlier ones, so overlapping loads each
     * post their own results.
     */
    public final void loadCategories() {
        CompositeDisposable disposables = this.disposables;
        // Locking runs before the id 5 removal, so every published category has its flag set.
        // Loading is published on subscription, followed by either success or error. The
        // subscription is added to disposables, which onCleared() clears.
        disposables.add(this.appDataRepository.getCategories().map(categories -> lockLoadedCategories(this, categories)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(categories -> removeExcludedCategory(categories)).doOnSubscribe(disposable -> onCategoriesLoading(this, disposable)).subscribe(data -> onCategoriesLoaded(this, data), e -> onCategoriesError(this, e)));
    }

    /**
     * Forwards to lockCategories for the map step of loadCategories; a null list fails the
     * parameter check.
     */
    private static final List lockLoadedCategories(CategoriesViewModel this$0, List categories) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(categories, "categories");
        return this$0.lockCategories(categories);
    }

    // The category with id 5 is left out of the list.
    private static final void removeExcludedCategory(List it) {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // When no category has id 5, findExcludedCategory gives null and remove changes nothing.
        // With ids 3, 5, 7 the list becomes 3, 7.
        TypeIntrinsics.asMutableCollection(it).remove(findExcludedCategory(it));
    }

    /**
     * Returns the first category whose id is 5, or null after scanning the whole list; any later
     * category with that id stays in the list.
     */
    private static final Category findExcludedCategory(List<Category> list) {
        Object category;
        Iterator<Category> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                category = null;
                break;
            }
            category = it.next();
            if (((Category) category).getId() == 5L) {
                break;
            }
        }
        return (Category) category;
    }

    private static final void onCategoriesLoading(CategoriesViewModel this$0, Disposable disposable) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.categoriesState.postValue(Resource.Companion.loading());
    }

    private static final void onCategoriesError(CategoriesViewModel this$0, Throwable e) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.categoriesState.postValue(Resource.Companion.error(e));
    }

    @Override
    protected void onCleared() {
        // After dispose, the CompositeDisposable disposes anything added later at once, so a
        // loadCategories call after this has its subscription disposed as soon as it is added.
        this.disposables.dispose();
    }

    public final MutableLiveData<Resource<List<ListItem>>> getCategories() {
        return this.categoriesState;
    }
}
