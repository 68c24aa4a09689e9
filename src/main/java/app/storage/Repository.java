// The missing type of the unused library copy in app/sync (datatransport's EventStore).
package app.storage;

import app.event.Event;

public interface Repository {
    Iterable<Event> loadEvents();
}
