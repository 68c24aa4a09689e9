// The missing type of the unused library copy in app/sync (datatransport's WorkScheduler).
package app.sync;

import app.event.Event;

public interface EventQueue {
    void schedule(Event event, int attemptNumber);
}
