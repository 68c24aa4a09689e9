// The missing type of the unused library copy in app/experiments (firebase-abt's AbtException).
package app.experiments;

public class ExperimentException extends Exception {
    public ExperimentException(String message) {
        super(message);
    }
}
