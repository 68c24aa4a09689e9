package app.sync;

import java.util.concurrent.Executor;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

/**
 * Each get() resolves all four providers again and returns a new BackgroundSyncer.
 */
public final class BackgroundSyncerFactory implements Factory<BackgroundSyncer> {
  private final Provider<Executor> executor;

  private final Provider<EventStore> repository;

  private final Provider<WorkScheduler> scheduler;

  private final Provider<SynchronizationGuard> apiClient;

  public BackgroundSyncerFactory(
      Provider<Executor> executor,
      Provider<EventStore> repository,
      Provider<WorkScheduler> scheduler,
      Provider<SynchronizationGuard> apiClient) {
    this.executor = executor;
    this.repository = repository;
    this.scheduler = scheduler;
    this.apiClient = apiClient;
  }

  @Override
  public BackgroundSyncer get() {
    return newInstance(executor.get(), repository.get(), scheduler.get(), apiClient.get());
  }

  public static BackgroundSyncerFactory create(
      Provider<Executor> executor,
      Provider<EventStore> repository,
      Provider<WorkScheduler> scheduler,
      Provider<SynchronizationGuard> apiClient) {
    return new BackgroundSyncerFactory(executor, repository, scheduler, apiClient);
  }

  /**
   * scheduler becomes the syncer's jobScheduler and apiClient its taskRunner. The order must match
   * the BackgroundSyncer constructor.
   */
  public static BackgroundSyncer newInstance(Executor executor, EventStore repository,
      WorkScheduler scheduler, SynchronizationGuard apiClient) {
    return new BackgroundSyncer(executor, repository, scheduler, apiClient);
  }
}
