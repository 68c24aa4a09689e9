package app.experiments;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.firebase.inject.Provider;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.abt.AbtException;

/**
 * A utility class designed to replace the list of active Analytics experiments of one origin with a
 * new list of experiments. The list of new experiments is passed to {@link #replaceExperiments}.
 */
public class ExperimentReplacer {

    /**
     * The provider of the {@link AnalyticsConnector} instance for interacting with Analytics.
     */
    private final Provider<AnalyticsConnector> analyticsProvider;

    /**
     * The origin defined for these experiments.
     */
    private final String origin;

    /**
     * A cached copy of the maximum number of simultaneously allowed experiments. When first used,
     * this value is null. Once loaded, the value can be used from this cached copy. A cached copy
     * improves performance.
     */
    private Integer cachedMaxProperties;

    /**
     * Creates the replacer for the given origin.
     *
     * @param context   The {@link Context}.
     * @param analytics The provider of the Analytics instance.
     * @param origin    The origin defined for these experiments.
     */
    public ExperimentReplacer(
            final Context context,
            final Provider<AnalyticsConnector> analytics,
            final String origin) {

        this.analyticsProvider = analytics;
        this.origin = origin;
        // Null marks the limit as not yet loaded, so the first getMaxProperties call queries it.
        this.cachedMaxProperties = null;
    }

    /**
     * Applies experiments to the Analytics SDK. The oldest active experiments are cleared while the
     * maximum number of simultaneous experiments is reached.
     *
     * @param experiments The list of experiments to apply.
     */
    private void applyExperiments(List<Experiment> experiments) {
        // Re-reads the active experiments after syncExperiments has issued its clears. The front
        // of the deque is taken as oldest, so the order returned by getActiveExperiments decides
        // which experiments are evicted.
        final Deque<AnalyticsConnector.ConditionalUserProperty> activeArray =
                new ArrayDeque<>(getActiveExperiments());
        final int maxUserProps = getMaxProperties();

        for (final Experiment experiment : experiments) {
            // Evicts from the front until one slot is free. Example: limit 3, active [A, B], new
            // [C, D]: C is added, giving [A, B, C]; D evicts A, leaving [B, C, D]. New entries go
            // to the back, so when one call brings more new experiments than the limit, earlier
            // ones from that same call are evicted too.
            while (activeArray.size() >= maxUserProps) {
                final AnalyticsConnector.ConditionalUserProperty oldProperty =
                        activeArray.pollFirst();
                clearProperty(oldProperty.name);
            }

            final AnalyticsConnector.ConditionalUserProperty newProperty =
                    experiment.toUserProperty(origin);
            setUserProperty(newProperty);
            activeArray.offer(newProperty);
        }
    }

    /**
     * Creates a list of Experiment objects based on the given passed in list of experiment
     * settings.
     *
     * @param replacementExperiments The list of experiments to replace the currently existing
     *                               experiments. This list can be empty. This parameter must not be
     *                               null.
     * @return The list of experiments validated by the {@link Experiment} class.
     * @throws AbtException Thrown if the experiments are not able to be parsed.
     */
    private static List<Experiment> parseExperiments(final List<Map<String, String>> replacementExperiments)
            throws AbtException {

        // Every entry is parsed before anything is cleared or set. One unparseable map therefore
        // throws and leaves the active experiments unchanged. An empty input gives an empty list.
        final List<Experiment> experiments = new ArrayList<>();
        for (final Map<String, String> settings : replacementExperiments) {
            experiments.add(Experiment.fromMap(settings));
        }
        return experiments;
    }

    /**
     * Retrieves a list of the active experiments of this origin.
     *
     * @return A list of the active experiments retrieved from the Analytics SDK.
     */
    private List<AnalyticsConnector.ConditionalUserProperty> getActiveExperiments() {
        return analyticsProvider.get().getConditionalUserProperties(origin, "");
    }

    /**
     * Excludes experiments whose names are listed in the given set of names and returns the result.
     *
     * @param source The list of experiments to filter.
     * @param skip   The experiment names to exclude.
     * @return The source list with the experiments whose names match those in skip removed.
     */
    private ArrayList<Experiment> excludeExperiments(
            final List<Experiment> source,
            final Set<String> skip) {

        // Keeps the source order and any repeated names. An empty skip set yields a plain copy.
        final ArrayList<Experiment> results = new ArrayList<>();

        for (final Experiment experiment : source) {
            if (skip.contains(experiment.getName())) {
                continue;
            }
            results.add(experiment);
        }

        return results;
    }

    /**
     * Excludes properties whose names are listed in the given set of names and returns the result.
     *
     * @param source The list of properties to filter.
     * @param skip   The property names to exclude.
     * @return The source list with the properties whose names match those in skip removed.
     */
    private ArrayList<AnalyticsConnector.ConditionalUserProperty> excludeProperties(
            final List<AnalyticsConnector.ConditionalUserProperty> source,
            final Set<String> skip) {

        // Same rule as excludeExperiments, matching on b.
        final ArrayList<AnalyticsConnector.ConditionalUserProperty> results = new ArrayList<>();

        for (final AnalyticsConnector.ConditionalUserProperty property : source) {
            if (skip.contains(property.name)) {
                continue;
            }
            results.add(property);
        }

        return results;
    }

    /**
     * Returns the maximum number of simultaneous experiments.
     *
     * @return The number of simultaneous experiments.
     */
    private int getMaxProperties() {
        // Loaded once per instance, so a limit changed later is not seen by this replacer.
        if (cachedMaxProperties == null) {
            cachedMaxProperties = analyticsProvider.get().getMaxUserProperties(origin);
        }
        return cachedMaxProperties;
    }

    /**
     * Clears a property for the given name.
     *
     * @param name The unique identifier associated with the property.
     */
    private void clearProperty(String name) {
        // Set arguments to null to clear everything
        analyticsProvider.get().clearConditionalUserProperty(name, null, null);
    }

    /**
     * Clears a collection of properties from the active experiments.
     *
     * @param source The source list of experiments that will be cleared. This value must not be null.
     */
    private void clearProperties(Collection<AnalyticsConnector.ConditionalUserProperty> source) {
        for (final AnalyticsConnector.ConditionalUserProperty experiment : source) {
            clearProperty(experiment.name);
        }
    }

    /**
     * Synchronizes the active experiments with the given list of experiments by setting
     * only the experiments that are not currently set and clearing only the experiments that are
     * not in the list passed in as the parameter.
     *
     * @param experiments The list of experiments to synchronize with.
     */
    private void syncExperiments(List<Experiment> experiments)
            throws AbtException {

        // An empty list means removing everything of this origin. clearExperiments does that after
        // checking the SDK again.
        if (experiments.isEmpty()) {
            clearExperiments();
            return;
        }

        // Matching is by name only. An active experiment whose name is also in the new list is
        // neither cleared nor set again, even if its other settings differ.
        final Set<String> localSet = new HashSet<>();

        for (final Experiment experiment : experiments) {
            localSet.add(experiment.getName());
        }

        final List<AnalyticsConnector.ConditionalUserProperty> activeExperiments = getActiveExperiments();

        final Set<String> remoteSet = new HashSet<>();

        for (AnalyticsConnector.ConditionalUserProperty experiment : activeExperiments) {
            remoteSet.add(experiment.name);
        }

        // Experiments to erase
        final ArrayList<AnalyticsConnector.ConditionalUserProperty> create =
                excludeProperties(activeExperiments, localSet);

        // Clears are issued before any set, so removals happen before applyExperiments reads the
        // active list and applies the limit.
        clearProperties(create);

        // Experiments to apply
        final ArrayList<Experiment> apply =
                excludeExperiments(experiments, remoteSet);

        applyExperiments(apply);
    }

    /**
     * Throws an AbtException if the Analytics SDK is not available.
     *
     * @throws AbtException Thrown if the Analytics SDK is not available.
     */
    private void checkSdkAvailable() throws AbtException {
        // This only covers the moment of the call, because every helper calls get() again.
        if (analyticsProvider.get() == null) {
            throw new AbtException(
                            "The Analytics SDK is not available. Please check that the "
                                    + "Analytics SDK is included in your app dependencies.");
        }
    }

    /**
     * Erases all experiments associated with this instance.
     */
    public void clearExperiments() throws AbtException {
        checkSdkAvailable();
        clearProperties(getActiveExperiments());
    }

    /**
     * Replaces the list of active experiments with the given one. The values on this list must be
     * parseable into an {@link Experiment}.
     *
     * @param replacementExperiments The list of experiments to replace the active ones with.
     */
    public void replaceExperiments(List<Map<String, String>> replacementExperiments)
            throws AbtException {

        // The SDK check comes first, so a null list with no SDK throws AbtException rather
        // than IllegalArgumentException.
        checkSdkAvailable();

        if (replacementExperiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }

        syncExperiments(parseExperiments(replacementExperiments));
    }

    private void setUserProperty(AnalyticsConnector.ConditionalUserProperty newProperty) {
        analyticsProvider.get().setConditionalUserProperty(newProperty);
    }
}
