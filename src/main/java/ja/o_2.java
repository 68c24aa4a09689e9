// The missing type of the unused library copy in ua/ (RxJava 2's SingleObserver).
package ja;

public interface o_2<T> {
    void b(ma.b_2 disposable);

    void onSuccess(T value);

    void onError(Throwable e);
}
