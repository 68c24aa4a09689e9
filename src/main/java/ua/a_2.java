package ua;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Base of the operators that wrap one upstream source; RxJava keeps its own
 * (AbstractObservableWithUpstream) package-private.
 */
abstract class a_2<T, U> extends Observable<U> {
    /** The upstream source. */
    protected final ObservableSource<T> n;

    a_2(ObservableSource<T> source) {
        this.n = source;
    }
}
