// The missing type of the unused library copy in app/sync (datatransport's BackendRegistry).
package app.datastore;

public interface DataStore {
}
