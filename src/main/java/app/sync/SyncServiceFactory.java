/*
 * Assembles an Uploader from nine dependencies for dependency injection. Each dependency arrives
 * as a provider and is stored unchanged. get resolves them all and passes the values by position
 * to newInstance, which hands them to the Uploader constructor. create mirrors the constructor,
 * and newInstance lets callers that already hold values skip the providers. Because every call
 * passes arguments by position, the nine parameters must appear in the same order in the
 * constructor, create, get and newInstance.
 */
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
 * Each get() builds a new Uploader from values resolved at that moment; the factory keeps no
 * instance between calls.
 */
public final class SyncServiceFactory implements Factory<Uploader> {
  /**
   * Like every provider field, this one is called only from get.
   */
  private final Provider<Context> context;

  private final Provider<BackendRegistry> backendRegistry;

  private final Provider<EventStore> eventStore;

  private final Provider<WorkScheduler> workScheduler;

  private final Provider<Executor> executor;

  private final Provider<SynchronizationGuard> guard;

  /**
   * clock and uptimeClock share the type Clock, so swapping them still compiles. Keep
   * their order the same in the constructor, create, get and newInstance.
   */
  private final Provider<Clock> clock;

  /**
   * Resolved right after clock in get, which fills the eighth position of newInstance.
   */
  private final Provider<Clock> uptimeClock;

  /**
   * Comes last in every parameter list and is resolved last in get.
   */
  private final Provider<ClientHealthMetricsStore> clientHealthMetricsStore;

  public SyncServiceFactory(
      Provider<Context> context,
      Provider<BackendRegistry> backendRegistry,
      Provider<EventStore> eventStore,
      Provider<WorkScheduler> workScheduler,
      Provider<Executor> executor,
      Provider<SynchronizationGuard> guard,
      Provider<Clock> clock,
      Provider<Clock> uptimeClock,
      Provider<ClientHealthMetricsStore> clientHealthMetricsStore) {
    // The constructor stores providers only and calls none, so creating the factory triggers no
    // dependency construction.
    this.context = context;
    this.backendRegistry = backendRegistry;
    this.eventStore = eventStore;
    this.workScheduler = workScheduler;
    this.executor = executor;
    this.guard = guard;
    this.clock = clock;
    this.uptimeClock = uptimeClock;
    this.clientHealthMetricsStore = clientHealthMetricsStore;
  }

  @Override
  public Uploader get() {
    // All nine providers are called on each get in declaration order, so a provider that builds a
    // new object gives each Uploader its own instance.
    return newInstance(context.get(), backendRegistry.get(), eventStore.get(), workScheduler.get(), executor.get(), guard.get(), clock.get(), uptimeClock.get(), clientHealthMetricsStore.get());
  }

  public static SyncServiceFactory create(
      Provider<Context> context,
      Provider<BackendRegistry> backendRegistry,
      Provider<EventStore> eventStore,
      Provider<WorkScheduler> workScheduler,
      Provider<Executor> executor,
      Provider<SynchronizationGuard> guard,
      Provider<Clock> clock,
      Provider<Clock> uptimeClock,
      Provider<ClientHealthMetricsStore> clientHealthMetricsStore) {
    // Passes the arguments in exactly the constructor's order.
    return new SyncServiceFactory(context, backendRegistry, eventStore, workScheduler, executor, guard, clock, uptimeClock, clientHealthMetricsStore);
  }

  /**
   * Takes resolved values instead of providers; every call creates a separate Uploader with the
   * arguments in the same order as the Uploader constructor.
   */
  public static Uploader newInstance(Context context, BackendRegistry backendRegistry,
      EventStore eventStore, WorkScheduler workScheduler, Executor executor, SynchronizationGuard guard,
      Clock clock, Clock uptimeClock, ClientHealthMetricsStore clientHealthMetricsStore) {
    return new Uploader(context, backendRegistry, eventStore, workScheduler, executor, guard, clock, uptimeClock, clientHealthMetricsStore);
  }
}
