// The missing type of the unused library copy in app/sync (datatransport's SynchronizationGuard).
package app.api;

import java.util.function.Supplier;

public interface ApiClient {
    <T> T run(Supplier<T> criticalSection);
}
