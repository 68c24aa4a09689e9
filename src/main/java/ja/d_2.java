// The missing type of the unused library copy in ua/ (RxJava 2's CompletableObserver).
package ja;

public interface d_2 {
    void b(ma.b_2 disposable);

    void onError(Throwable e);

    void a();
}
