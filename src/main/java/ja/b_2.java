// The missing type of the unused library copy in ua/ (RxJava 2's Completable).
package ja;

public abstract class b_2 {
    public abstract void j(d_2 observer);
}
