// The missing type of the unused library copy in app/sync (datatransport's shaded dagger.internal.Factory).
package o3;

public interface b_2<T> extends javax.inject.Provider<T> {
}
