// The missing type of the unused library copy in subscriptions/ (RxJava 1's Action0).
package vc;

public interface a_2 {
    void call();
}
