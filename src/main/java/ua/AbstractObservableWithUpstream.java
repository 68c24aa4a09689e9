/*
 * Holds the single upstream ObservableSource for an Observable operator; a subclass subscribes its
 * own observer to source when it is itself subscribed.
 */
package ua;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Base of the operators that wrap one upstream source; RxJava keeps its own
 * (AbstractObservableWithUpstream) package-private.
 */
abstract class AbstractObservableWithUpstream<T, U> extends Observable<U> {
    /** The upstream source. */
    protected final ObservableSource<T> source;

    AbstractObservableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }
}
