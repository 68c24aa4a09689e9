package app.zalvefen;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.v_2;

import app.quotes.AppDataRepository;
import app.quotes.ZalveFen;

import app.analytics.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.common.ItemType;
import app.common.ListItem;

import ma.b_2;

import pb.i_2;

public final class ZalveFenViewModel extends ViewModel {
    private final AppDataRepository repository;
    /**
     * Carries loading, success and error states of the list; each new value replaces the last.
     */
    private final v_2<Resource<List<ListItem>>> photos = new v_2<>();
    private final ma.a_2 disposables = new ma.a_2();

    private static final void onPhotosError(ZalveFenViewModel this$0, Throwable it) {
        i_2.g(this$0, "this$0");
        // An error replaces any list posted earlier.
        this$0.photos.n(Resource.Companion.error(it));
    }

    private static final void onPhotosLoaded(ZalveFenViewModel this$0, List it) {
        i_2.g(this$0, "this$0");
        v_2<Resource<List<ListItem>>> liveData = this$0.photos;
        Resource.Companion companion = Resource.Companion;
        i_2.f(it, "it");
        liveData.n(companion.success(it));
    }

    /**
     * Runs on subscribe, so observers see the loading state before any result or error.
     */
    private static final void onPhotosLoading(ZalveFenViewModel this$0, b_2 disposable) {
        i_2.g(this$0, "this$0");
        this$0.photos.n(Resource.Companion.loading());
    }

    /**
     * Items are ordered by their isViewed flag, then wrapped as PHOTO_QUOTE list items. The
     * thumbnail, not a full image, becomes the item's image.
     */
    private static final List toNorteVan(List photosDto) {
        i_2.g(photosDto, "photosDto");
        ArrayList arrayList = new ArrayList();
        Iterator it = db.m_2.C(db.m_2.d(photosDto), new Comparator() {
            @Override // java.util.Comparator
            public final int compare(Object t, Object t2) {
                return fb.a_2.a(((ZalveFen) t).isViewed(), ((ZalveFen) t2).isViewed());
            }
        }).iterator();
        while (it.hasNext()) {
            ZalveFen zalveFen = (ZalveFen) it.next();
            arrayList.add(new ListItem(ItemType.PHOTO_QUOTE, new ZalveFenViewData(zalveFen.getId(), zalveFen.getThumbnail())));
        }
        return arrayList;
    }

    public ZalveFenViewModel(AppDataRepository appDataRepository) {
        i_2.g(appDataRepository, "appDataRepository");
        this.repository = appDataRepository;
    }

    public final v_2<Resource<List<ListItem>>> getPhotos() {
        return this.photos;
    }

    /**
     * Each call adds a new subscription to disposables. None is cancelled before onCleared, so
     * repeated calls can post results more than once.
     */
    public final void loadPhotos() {
        this.disposables.a(this.repository.getNorteVan().n(za.a_2.a()).k(la.a_2.a())
                .c(disposable -> onPhotosLoading(this, disposable))
                .j(list -> toNorteVan(list))
                .l(list -> onPhotosLoaded(this, list), e -> onPhotosError(this, e)));
    }

    @Override
    protected void onCleared() {
        // Disposes every pending load so no result is posted after the model is cleared.
        this.disposables.e();
    }
}
