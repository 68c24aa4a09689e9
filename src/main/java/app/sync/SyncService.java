// The missing type of the unused library copy in app/sync (datatransport's Uploader).
package app.sync;

import android.content.Context;

import java.util.concurrent.Executor;

import app.api.ApiClient;
import app.datastore.DataStore;
import app.policy.Policy;
import app.storage.Repository;
import app.storage.SyncConfig;

public class SyncService {
    SyncService(Context context, DataStore dataStore, Repository repository, EventQueue userSession, Executor executor,
                ApiClient apiClient, Policy retryPolicy, Policy backoffPolicy, SyncConfig syncConfig) {
    }
}
