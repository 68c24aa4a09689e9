package app.sync;

import java.util.concurrent.Executor;

import app.api.ApiClient;
import app.event.Event;
import app.storage.Repository;

public class BackgroundSyncer {
    private final Executor executor;
    private final Repository eventRepository;
    private final EventQueue jobScheduler;
    private final ApiClient taskRunner;

    BackgroundSyncer(Executor executor, Repository eventRepository, EventQueue jobScheduler, ApiClient taskRunner) {
        this.executor = executor;
        this.eventRepository = eventRepository;
        this.jobScheduler = jobScheduler;
        this.taskRunner = taskRunner;
    }

    /**
     * Schedules every stored event with the value 1. An empty repository schedules nothing.
     */
    private Object enqueuePending() {
        for (Event event : eventRepository.loadEvents()) {
            jobScheduler.schedule(event, 1);
        }
        return null;
    }

    private void runEnqueue() {
        BackgroundSyncer syncer = this;
        taskRunner.run(() -> syncer.enqueuePending());
    }

    /**
     * Returns without waiting: executor runs runEnqueue later, which then hands enqueuePending to
     * taskRunner.
     */
    public void startSync() {
        BackgroundSyncer syncer = this;
        executor.execute(() -> syncer.runEnqueue());
    }
}
