// The missing type of the unused library copy in ua/ (RxJava 2's ObservableSource).
package ja;

public interface j_2<T> {
    void d(k_2<? super T> observer);
}
