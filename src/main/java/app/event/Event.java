// The missing type of the unused library copy in app/sync (datatransport's TransportContext).
package app.event;

public interface Event {
}
