package app.sync;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import app.api.ApiClient;
import app.storage.Repository;
import o3.b_2;

/**
 * Each get() resolves all four providers again and returns a new BackgroundSyncer.
 */
public final class BackgroundSyncerFactory implements b_2<BackgroundSyncer> {
  private final Provider<Executor> executor;

  private final Provider<Repository> repository;

  private final Provider<EventQueue> scheduler;

  private final Provider<ApiClient> apiClient;

  public BackgroundSyncerFactory(
      Provider<Executor> executor,
      Provider<Repository> repository,
      Provider<EventQueue> scheduler,
      Provider<ApiClient> apiClient) {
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
      Provider<Repository> repository,
      Provider<EventQueue> scheduler,
      Provider<ApiClient> apiClient) {
    return new BackgroundSyncerFactory(executor, repository, scheduler, apiClient);
  }

  /**
   * scheduler becomes the syncer's jobScheduler and apiClient its taskRunner. The order must match
   * the BackgroundSyncer constructor.
   */
  public static BackgroundSyncer newInstance(Executor executor, Repository repository,
      EventQueue scheduler, ApiClient apiClient) {
    return new BackgroundSyncer(executor, repository, scheduler, apiClient);
  }
}
