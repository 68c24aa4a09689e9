/*
 * Holds the state of one item's detail screen and drives loading, liking and sharing. loadZalveFen
 * and updateLike each run an RxJava Single on the io scheduler and deliver on the main thread.
 * Each posts loading when subscribed, turns the ZalveFen into view data through mapToViewData,
 * then posts success or error to state. Both subscriptions go into one CompositeDisposable that
 * onCleared clears. requestShare instead posts an event to actionEvents. The id stored by
 * loadZalveFen or setZalveFenId is what requestShare and updateLike act on.
 */
package app.melrilio;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.analytics.AnalyticsEvents;
import app.analytics.Resource;
import app.quotes.AppDataRepository;
import app.quotes.FirestoreQuoteRepository;
import app.quotes.ZalveFen;

import java.util.HashSet;
import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ZalveFenDetailViewModel extends ViewModel {
    private final FirestoreQuoteRepository userRemoteDataStore;
    private final AppDataRepository appDataRepository;
    private final AnalyticsEvents analyticsService;
    /**
     * Every write uses postValue, so the Rx callbacks can update it from any thread and observers
     * receive values on the main thread.
     */
    private final MutableLiveData<Resource<ZalveFenDetailViewData>> state;
    /**
     * Only requestShare writes here. Because it uses postValue, two shares posted before the main
     * thread runs reach observers as a single delivery.
     */
    private final MutableLiveData<ZalveFenDetailEvent> actionEvents;
    /**
     * Stays null until loadZalveFen or setZalveFenId runs. getZalveFenId throws before then,
     * so requestShare and updateLike need a load first.
     */
    public String zalveFenId;
    /**
     * Owns the load and like subscriptions, so clearing it stops any of them from posting to state
     * after the view model is finished.
     */
    private final CompositeDisposable disposables;
    /**
     * Lives as long as this view model, so the log-once rule for shares starts over whenever a new
     * view model is created.
     */
    private final HashSet<String> sharedIds;

    public ZalveFenDetailViewModel(FirestoreQuoteRepository userRemoteDataStore, AppDataRepository appDataRepository, AnalyticsEvents analyticsService) {
        this.userRemoteDataStore = userRemoteDataStore;
        this.appDataRepository = appDataRepository;
        this.analyticsService = analyticsService;
        this.state = new MutableLiveData<>();
        this.actionEvents = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
        this.sharedIds = new HashSet<>();
    }

    public final MutableLiveData<ZalveFenDetailEvent> getActionEvents() {
        return this.actionEvents;
    }

    /**
     * Kotlin lateinit-style accessor: returns the stored id, or throws
     * UninitializedPropertyAccessException while none is set.
     */
    public final String getZalveFenId() {
        String id = this.zalveFenId;
        if (id != null) {
            return id;
        }
        throw new UninitializedPropertyAccessException("lateinit property zalveFenId has not been initialized");
    }

    public final MutableLiveData<Resource<ZalveFenDetailViewData>> getState() {
        return this.state;
    }

    /**
     * Only a forced refresh removes the stored copy and logs the open. The removal happens before
     * getZalveFen is requested.
     */
    public final void loadZalveFen(String zalveFenId, boolean forceRefresh) {
        if (forceRefresh) {
            this.appDataRepository.removeZalveFen(zalveFenId);
            this.analyticsService.logZalveFenViewed(zalveFenId);
        }
        // Set before subscribing, so later requestShare or updateLike calls see this id, even while
        // the load is still running.
        setZalveFenId(zalveFenId);
        // map sits after observeOn, so mapToViewData runs on the main thread. Any exception it
        // throws, such as a null count, reaches onLoadError as an error state instead of crashing.
        this.disposables.add(this.appDataRepository.getZalveFen(zalveFenId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onLoadSubscribe(this, disposable))
                .map(it -> mapLoaded(this, it))
                .subscribe(it -> onLoadSuccess(this, it), error -> onLoadError(this, error)));
    }

    /** Kotlin default-argument bridge: bit 2 of the mask means forceRefresh was left out. */
    public static void loadZalveFen$default(ZalveFenDetailViewModel viewModel, String zalveFenId, boolean forceRefresh, int mask, Object marker) {
        // For example, mask 2 calls loadZalveFen(id, false) whatever was passed, and mask 0
        // passes forceRefresh through.
        viewModel.loadZalveFen(zalveFenId, (mask & 2) != 0 ? false : forceRefresh);
    }

    private static final void onLoadSubscribe(ZalveFenDetailViewModel viewModel, Disposable disposable) {
        viewModel.state.postValue(Resource.Companion.loading());
    }

    private static final ZalveFenDetailViewData mapLoaded(ZalveFenDetailViewModel viewModel, ZalveFen it) {
        return viewModel.mapToViewData(it);
    }

    private static final void onLoadSuccess(ZalveFenDetailViewModel viewModel, ZalveFenDetailViewData it) {
        // mapToViewData always builds a new object, so values arriving from the chain pass this
        // check.
        Objects.requireNonNull(it);
        viewModel.state.postValue(Resource.Companion.success(it));
    }

    private static final void onLoadError(ZalveFenDetailViewModel viewModel, Throwable it) {
        viewModel.state.postValue(Resource.Companion.error(it));
    }

    public final void setZalveFenId(String zalveFenId) {
        this.zalveFenId = zalveFenId;
    }

    /**
     * Throws if no id has been set. Logs the first share of each id; posts SharePhotoEvent.INSTANCE to actionEvents on every call.
     */
    public final void requestShare() {
        if (this.sharedIds.add(getZalveFenId())) {
            this.analyticsService.logZalveFenShared(getZalveFenId());
        }
        this.actionEvents.postValue(SharePhotoEvent.INSTANCE);
    }

    /**
     * The like is logged before either request is built, so it is logged even if both requests
     * later fail. Each getZalveFenId call throws if no id is set.
     */
    public final void updateLike(boolean isLiked) {
        this.analyticsService.logZalveFenLiked(getZalveFenId(), isLiked);
        Single<ZalveFen> single = this.appDataRepository.setFavourite(getZalveFenId(), isLiked);
        // toSingleDefault turns the remote request's completion into a Single emitting an empty
        // string, so it can be zipped with the local ZalveFen result.
        Single<String> likeRequest = this.userRemoteDataStore.likeZalveFen(getZalveFenId()).toSingleDefault("");
        // When unliking, only the local setFavourite Single is subscribed. When liking, zip fails
        // if either side fails, so a failed remote like posts error even if the local update
        // succeeded.
        if (isLiked) {
            // The remote like request runs alongside, but only the local result is shown.
            single = Single.zip(single, likeRequest, (data, ignored) -> keepZalveFen(data, ignored));
        }
        this.disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onLikeSubscribe(this, disposable))
                .map(it -> mapLiked(this, it))
                .subscribe(it -> onLikeSuccess(this, it), error -> onLikeError(this, error)));
    }

    /**
     * Zip combiner: returns the local ZalveFen unchanged and drops the placeholder string from the
     * remote side.
     */
    private static final ZalveFen keepZalveFen(ZalveFen data, String ignored) {
        return data;
    }

    private static final void onLikeSubscribe(ZalveFenDetailViewModel viewModel, Disposable disposable) {
        // Puts the screen back into loading while the like runs, replacing the last success value
        // until the new result arrives.
        viewModel.state.postValue(Resource.Companion.loading());
    }

    private static final ZalveFenDetailViewData mapLiked(ZalveFenDetailViewModel viewModel, ZalveFen it) {
        return viewModel.mapToViewData(it);
    }

    private static final void onLikeSuccess(ZalveFenDetailViewModel viewModel, ZalveFenDetailViewData it) {
        Objects.requireNonNull(it);
        viewModel.state.postValue(Resource.Companion.success(it));
    }

    private static final void onLikeError(ZalveFenDetailViewModel viewModel, Throwable it) {
        viewModel.state.postValue(Resource.Companion.error(it));
    }

    /**
     * Asks userRemoteDataStore on each conversion and takes its boolean result as the signed-in
     * flag. The image, the three counts and isLiked must be non-null or requireNonNull throws,
     * which the Rx chain turns into an error state. The id is passed through without a check.
     */
    private final ZalveFenDetailViewData mapToViewData(ZalveFen item) {
        boolean userSignedIn = this.userRemoteDataStore.initUserReferences();
        String id = item.getId();
        String image = item.getImage();
        Objects.requireNonNull(image);
        Long sharedCount = item.getSharedCount();
        Objects.requireNonNull(sharedCount);
        long shared = sharedCount.longValue();
        Long viewedCount = item.getViewedCount();
        Objects.requireNonNull(viewedCount);
        long viewed = viewedCount.longValue();
        Long likedCount = item.getLikedCount();
        Objects.requireNonNull(likedCount);
        long liked = likedCount.longValue();
        Boolean isLiked = item.isLiked();
        Objects.requireNonNull(isLiked);
        return new ZalveFenDetailViewData(id, image, shared, viewed, liked, userSignedIn, isLiked.booleanValue());
    }

    @Override
    protected void onCleared() {
        // clear disposes every subscription added so far but leaves the container usable, dropping
        // any load or like still running.
        this.disposables.clear();
    }
}
