package app.sync;

import android.content.Context;

import java.util.concurrent.Executor;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

/**
 * Each get() builds a new SyncService from values resolved at that moment; the factory keeps no
 * instance between calls.
 */
public final class SyncServiceFactory implements Factory<Uploader> {
  private final Provider<Context> context;

  private final Provider<BackendRegistry> dataStore;

  private final Provider<EventStore> repository;

  private final Provider<WorkScheduler> userSession;

  private final Provider<Executor> executor;

  private final Provider<SynchronizationGuard> apiClient;

  /**
   * retryPolicy and backoffPolicy share the type Policy, so swapping them still compiles. Keep
   * their order the same in the constructor, create, get and newInstance.
   */
  private final Provider<Clock> retryPolicy;

  private final Provider<Clock> backoffPolicy;

  private final Provider<ClientHealthMetricsStore> syncConfig;

  public SyncServiceFactory(
      Provider<Context> context,
      Provider<BackendRegistry> dataStore,
      Provider<EventStore> repository,
      Provider<WorkScheduler> userSession,
      Provider<Executor> executor,
      Provider<SynchronizationGuard> apiClient,
      Provider<Clock> retryPolicy,
      Provider<Clock> backoffPolicy,
      Provider<ClientHealthMetricsStore> syncConfig) {
    this.context = context;
    this.dataStore = dataStore;
    this.repository = repository;
    this.userSession = userSession;
    this.executor = executor;
    this.apiClient = apiClient;
    this.retryPolicy = retryPolicy;
    this.backoffPolicy = backoffPolicy;
    this.syncConfig = syncConfig;
  }

  @Override
  public Uploader get() {
    return newInstance(context.get(), dataStore.get(), repository.get(), userSession.get(), executor.get(), apiClient.get(), retryPolicy.get(), backoffPolicy.get(), syncConfig.get());
  }

  public static SyncServiceFactory create(
      Provider<Context> context,
      Provider<BackendRegistry> dataStore,
      Provider<EventStore> repository,
      Provider<WorkScheduler> userSession,
      Provider<Executor> executor,
      Provider<SynchronizationGuard> apiClient,
      Provider<Clock> retryPolicy,
      Provider<Clock> backoffPolicy,
      Provider<ClientHealthMetricsStore> syncConfig) {
    return new SyncServiceFactory(context, dataStore, repository, userSession, executor, apiClient, retryPolicy, backoffPolicy, syncConfig);
  }

  /**
   * Takes resolved values instead of providers; every call creates a separate SyncService with the
   * arguments in the same order as the SyncService constructor.
   */
  public static Uploader newInstance(Context context, BackendRegistry dataStore,
      EventStore repository, WorkScheduler userSession, Executor executor, SynchronizationGuard apiClient,
      Clock retryPolicy, Clock backoffPolicy, ClientHealthMetricsStore syncConfig) {
    return new Uploader(context, dataStore, repository, userSession, executor, apiClient, retryPolicy, backoffPolicy, syncConfig);
  }
}
