// The missing type of the unused library copy in app/experiments (Firebase's AnalyticsConnector).
package x4;

import android.os.Bundle;

import java.util.List;

public interface a_2 {
    List<c_2> e(String origin, String propertyNamePrefix);

    int d(String origin);

    void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams);

    void g(c_2 property);

    /** A conditional user property; b is its name. */
    class c_2 {
        public String b;
    }
}
