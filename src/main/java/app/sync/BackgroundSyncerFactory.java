/*
 * Builds a BackgroundSyncer for dependency injection. The four providers are stored, and each get
 * resolves them in the order executor, event store, scheduler, guard and passes the values to
 * newInstance, which gives a new syncer per call. create is a static shortcut to the constructor.
 */
package app.sync;

import java.util.concurrent.Executor;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

public final class BackgroundSyncerFactory implements Factory<BackgroundSyncer> {
  private final Provider<Executor> executor;

  private final Provider<EventStore> eventStore;

  private final Provider<WorkScheduler> scheduler;

  private final Provider<SynchronizationGuard> guard;

  public BackgroundSyncerFactory(
      Provider<Executor> executor,
      Provider<EventStore> eventStore,
      Provider<WorkScheduler> scheduler,
      Provider<SynchronizationGuard> guard) {
    // Only the providers are stored here, and none is called, so building the factory creates no
    // dependencies.
    this.executor = executor;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
    this.guard = guard;
  }

  @Override
  public BackgroundSyncer get() {
    // Providers are resolved at call time, so each syncer receives whatever they supply at that
    // moment.
    return newInstance(executor.get(), eventStore.get(), scheduler.get(), guard.get());
  }

  public static BackgroundSyncerFactory create(
      Provider<Executor> executor,
      Provider<EventStore> eventStore,
      Provider<WorkScheduler> scheduler,
      Provider<SynchronizationGuard> guard) {
    return new BackgroundSyncerFactory(executor, eventStore, scheduler, guard);
  }

  /**
   * scheduler becomes the syncer's jobScheduler and guard its taskRunner. The order must match
   * the BackgroundSyncer constructor.
   */
  public static BackgroundSyncer newInstance(Executor executor, EventStore eventStore,
      WorkScheduler scheduler, SynchronizationGuard guard) {
    // This class shares the syncer's package, so it can reach the package-private constructor that
    // code in other packages cannot call.
    return new BackgroundSyncer(executor, eventStore, scheduler, guard);
  }
}
