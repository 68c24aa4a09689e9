// The missing type of the unused library copy in ua/ (RxJava 2's Scheduler).
package ja;

public interface l_2 {
    ma.b_2 b(Runnable task);
}
