// The missing type of the unused library copy in app/sync (datatransport's ClientHealthMetricsStore).
package app.storage;

public interface SyncConfig {
}
