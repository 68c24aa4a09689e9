// The missing type of the unused library copy in ua/ (RxJava 2's Single).
package ja;

public abstract class m_2<T> {
    public abstract void m(o_2<? super T> observer);
}
