// The missing type of the unused library copy in ua/ (RxJava 2's RxJavaPlugins).
package ya;

public final class a_2 {
    public static void o(Throwable e) {
        io.reactivex.plugins.RxJavaPlugins.onError(e);
    }
}
