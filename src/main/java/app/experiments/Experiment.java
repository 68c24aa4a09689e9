// The missing type of the unused library copy in app/experiments (firebase-abt's AbtExperimentInfo).
package app.experiments;

import java.util.Map;

import x4.a_2;

final class Experiment {
    private final String name;

    private Experiment(String name) {
        this.name = name;
    }

    static Experiment fromMap(Map<String, String> settings) throws ExperimentException {
        String name = settings.get("experimentId");
        if (name == null) {
            throw new ExperimentException("The experiment has no experimentId.");
        }
        return new Experiment(name);
    }

    String getName() {
        return name;
    }

    a_2.c_2 toUserProperty(String origin) {
        a_2.c_2 property = new a_2.c_2();
        property.b = name;
        return property;
    }
}
