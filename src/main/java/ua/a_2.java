// The missing type of the unused library copy in ua/ (RxJava 2's AbstractObservableWithUpstream).
package ua;

abstract class a_2<T, U> {
    final ja.j_2<T> n;

    a_2(ja.j_2<T> source) {
        n = source;
    }

    public abstract void j(ja.k_2<? super U> observer);
}
