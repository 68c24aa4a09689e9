/*
 * Loads ZalveFen photos from the repository and exposes them as LiveData of a Resource that moves
 * through loading, then success or error. loadPhotos subscribes on the io scheduler and observes
 * on the main thread. When subscribed it posts loading, turns each emitted list into PHOTO_QUOTE
 * list items, and posts success or error. Every subscription goes into one CompositeDisposable
 * that onCleared clears, which stops pending loads when the ViewModel is destroyed. Each
 * loadPhotos call adds a new subscription and leaves earlier ones running.
 */
package app.zalvefen;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.quotes.AppDataRepository;
import app.quotes.ZalveFen;

import app.analytics.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.common.ItemType;
import app.common.ListItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ZalveFenViewModel extends ViewModel {
    private final AppDataRepository repository;
    private final MutableLiveData<Resource<List<ListItem>>> photos = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private static final void onPhotosError(ZalveFenViewModel viewModel, Throwable it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        // The failure is posted as an error Resource instead of being thrown, so observers of
        // photos see it.
        viewModel.photos.postValue(Resource.Companion.error(it));
    }

    private static final void onPhotosLoaded(ZalveFenViewModel viewModel, List it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        viewModel.photos.postValue(Resource.Companion.success(it));
    }

    private static final void onPhotosLoading(ZalveFenViewModel viewModel, Disposable disposable) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.photos.postValue(Resource.Companion.loading());
    }

    /**
     * Shuffles the list, then stable-sorts it by isViewed. Since false orders before true,
     * unviewed photos come first, each group in random order. For example, [A viewed, B unviewed,
     * C unviewed] gives B and C in either order, then A. An empty input returns an empty list.
     */
    private static final List toNorteVan(List photosDto) {
        Intrinsics.checkNotNullParameter(photosDto, "photosDto");
        ArrayList items = new ArrayList();
        Iterator it = CollectionsKt.sortedWith(CollectionsKt.shuffled(photosDto), new Comparator() {
            @Override // java.util.Comparator
            public final int compare(Object first, Object second) {
                return ComparisonsKt.compareValues(((ZalveFen) first).isViewed(), ((ZalveFen) second).isViewed());
            }
        }).iterator();
        while (it.hasNext()) {
            ZalveFen zalveFen = (ZalveFen) it.next();
            // The thumbnail, not a full image, becomes the view data's image.
            items.add(new ListItem(ItemType.PHOTO_QUOTE, new ZalveFenViewData(zalveFen.getId(), zalveFen.getThumbnail())));
        }
        return items;
    }

    public ZalveFenViewModel(AppDataRepository appDataRepository) {
        Intrinsics.checkNotNullParameter(appDataRepository, "appDataRepository");
        this.repository = appDataRepository;
    }

    public final MutableLiveData<Resource<List<ListItem>>> getPhotos() {
        return this.photos;
    }

    public final void loadPhotos() {
        // postValue is used throughout, so the loading, success and error updates are all
        // delivered safely whichever thread they come from.
        this.disposables.add(this.repository.getNorteVan().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onPhotosLoading(this, disposable))
                .map(list -> toNorteVan(list))
                .subscribe(list -> onPhotosLoaded(this, list), e -> onPhotosError(this, e)));
    }

    @Override
    protected void onCleared() {
        // Disposes all active subscriptions, so no result is posted after the ViewModel is
        // cleared.
        this.disposables.clear();
    }
}
