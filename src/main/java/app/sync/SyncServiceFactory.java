package app.sync;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import app.api.ApiClient;
import app.datastore.DataStore;
import app.policy.Policy;
import app.storage.Repository;
import app.storage.SyncConfig;
import o3.b_2;

/**
 * Each get() builds a new SyncService from values resolved at that moment; the factory keeps no
 * instance between calls.
 */
public final class SyncServiceFactory implements b_2<SyncService> {
  private final Provider<Context> context;

  private final Provider<DataStore> dataStore;

  private final Provider<Repository> repository;

  private final Provider<EventQueue> userSession;

  private final Provider<Executor> executor;

  private final Provider<ApiClient> apiClient;

  /**
   * retryPolicy and backoffPolicy share the type Policy, so swapping them still compiles. Keep
   * their order the same in the constructor, create, get and newInstance.
   */
  private final Provider<Policy> retryPolicy;

  private final Provider<Policy> backoffPolicy;

  private final Provider<SyncConfig> syncConfig;

  public SyncServiceFactory(
      Provider<Context> context,
      Provider<DataStore> dataStore,
      Provider<Repository> repository,
      Provider<EventQueue> userSession,
      Provider<Executor> executor,
      Provider<ApiClient> apiClient,
      Provider<Policy> retryPolicy,
      Provider<Policy> backoffPolicy,
      Provider<SyncConfig> syncConfig) {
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
  public SyncService get() {
    return newInstance(context.get(), dataStore.get(), repository.get(), userSession.get(), executor.get(), apiClient.get(), retryPolicy.get(), backoffPolicy.get(), syncConfig.get());
  }

  public static SyncServiceFactory create(
      Provider<Context> context,
      Provider<DataStore> dataStore,
      Provider<Repository> repository,
      Provider<EventQueue> userSession,
      Provider<Executor> executor,
      Provider<ApiClient> apiClient,
      Provider<Policy> retryPolicy,
      Provider<Policy> backoffPolicy,
      Provider<SyncConfig> syncConfig) {
    return new SyncServiceFactory(context, dataStore, repository, userSession, executor, apiClient, retryPolicy, backoffPolicy, syncConfig);
  }

  /**
   * Takes resolved values instead of providers; every call creates a separate SyncService with the
   * arguments in the same order as the SyncService constructor.
   */
  public static SyncService newInstance(Context context, DataStore dataStore,
      Repository repository, EventQueue userSession, Executor executor, ApiClient apiClient,
      Policy retryPolicy, Policy backoffPolicy, SyncConfig syncConfig) {
    return new SyncService(context, dataStore, repository, userSession, executor, apiClient, retryPolicy, backoffPolicy, syncConfig);
  }
}
