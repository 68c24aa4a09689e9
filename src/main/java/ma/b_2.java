// The missing type of the unused library copy in ua/ (RxJava 2's Disposable).
package ma;

public interface b_2 {
    void d();

    boolean g();
}
