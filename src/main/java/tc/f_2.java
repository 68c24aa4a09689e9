// The missing type of the unused library copy in subscriptions/ (RxJava 1's Subscription).
package tc;

public interface f_2 {
    boolean a();

    void b();
}
