// One experiment of ExperimentReplacer; firebase-abt's AbtExperimentInfo keeps the members that it
// needs package-private.
package app.experiments;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.Map;

final class Experiment {
    /**
     * Never null, because the private constructor is reached only through fromMap, which rejects a
     * missing id.
     */
    private final String name;

    private Experiment(String name) {
        this.name = name;
    }

    /**
     * Reads only the experimentId entry and ignores any other keys in the map.
     */
    static Experiment fromMap(Map<String, String> settings) throws AbtException {
        String name = settings.get("experimentId");
        if (name == null) {
            throw new AbtException("The experiment has no experimentId.");
        }
        return new Experiment(name);
    }

    String getName() {
        return name;
    }

    /**
     * Each call builds a new property with only its name set; every other field keeps
     * ConditionalUserProperty's default.
     */
    AnalyticsConnector.ConditionalUserProperty toUserProperty(String origin) {
        AnalyticsConnector.ConditionalUserProperty property = new AnalyticsConnector.ConditionalUserProperty();
        property.name = name;
        return property;
    }
}
