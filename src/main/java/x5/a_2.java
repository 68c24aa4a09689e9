// The missing type of the unused library copy in json/ (firebase-encoders' Configurator).
package x5;

public interface a_2 {
    void a(b_2<?> config);
}
