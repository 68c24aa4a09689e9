// The missing type of the unused library copy in app/experiments (Firebase's inject.Provider).
package n6;

public interface b_2<T> {
    T get();
}
