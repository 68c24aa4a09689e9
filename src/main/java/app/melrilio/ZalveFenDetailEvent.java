package app.melrilio;

import pb.e_2;

/**
 * Base type of the events posted on actionEvents, such as AuthState.INSTANCE.
 */
public abstract class ZalveFenDetailEvent {
    private ZalveFenDetailEvent() {}

    public /* synthetic */ ZalveFenDetailEvent(e_2 defaultConstructorMarker) {
        this();
    }
}
