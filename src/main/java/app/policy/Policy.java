// The missing type of the unused library copy in app/sync (datatransport's Clock).
package app.policy;

public interface Policy {
}
