/*
 * Holds fetch settings made through Builder, which checks the minimum fetch interval and copies
 * both values into a final instance on build.
 */
package remoteconfig;

public class RemoteConfigSettings {

    public static class Builder {
        /**
         * No Builder method changes this, so every built instance reports 60.
         */
        private long fetchTimeout = 60L;
        private long minimumFetchInterval = com.google.firebase.remoteconfig.internal.ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        public Builder setMinimumFetchInterval(long minFetchInterval) {
            // Zero is accepted; only negative values are rejected.
            if (minFetchInterval < 0) {
                throw new IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. "
                                + minFetchInterval
                                + " is an invalid argument");
            }
            this.minimumFetchInterval = minFetchInterval;
            return this;
        }

        public RemoteConfigSettings build() {
            // The values are copied, so changing the builder afterwards leaves settings already
            // built unchanged.
            return new RemoteConfigSettings(this);
        }
    }

    private final long fetchTimeout;

    private final long minimumFetchInterval;

    private RemoteConfigSettings(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }

    public long getFetchTimeout() {
        return this.fetchTimeout;
    }

    public long getMinimumFetchInterval() {
        return this.minimumFetchInterval;
    }
}
