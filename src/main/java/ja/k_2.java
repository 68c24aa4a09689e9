// The missing type of the unused library copy in ua/ (RxJava 2's Observer).
package ja;

public interface k_2<T> {
    void b(ma.b_2 disposable);

    void c(T value);

    void onError(Throwable e);

    void a();
}
