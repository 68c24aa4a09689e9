/*
 * Schedules work for every stored transport context in the background. startSync hands the job to
 * the executor, which runs it inside the guard's critical section, where each context loaded from
 * the event store is passed to the scheduler. startSync itself returns before any scheduling
 * happens.
 */
package app.sync;

import java.util.concurrent.Executor;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public class BackgroundSyncer {
    private final Executor executor;
    private final EventStore eventRepository;
    private final WorkScheduler jobScheduler;
    private final SynchronizationGuard taskRunner;

    BackgroundSyncer(Executor executor, EventStore eventRepository, WorkScheduler jobScheduler, SynchronizationGuard taskRunner) {
        this.executor = executor;
        this.eventRepository = eventRepository;
        this.jobScheduler = jobScheduler;
        this.taskRunner = taskRunner;
    }

    private Object enqueuePending() {
        for (TransportContext event : eventRepository.loadActiveContexts()) {
            // Every context is scheduled with the same literal 1 as its second argument.
            jobScheduler.schedule(event, 1);
        }
        // runCriticalSection takes a section that returns a value, so this returns null.
        return null;
    }

    private void runEnqueue() {
        BackgroundSyncer syncer = this;
        taskRunner.runCriticalSection(() -> syncer.enqueuePending());
    }

    public void startSync() {
        BackgroundSyncer syncer = this;
        executor.execute(() -> syncer.runEnqueue());
    }
}
