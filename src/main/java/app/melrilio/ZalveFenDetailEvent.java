package app.melrilio;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base type of the events posted on actionEvents, such as SharePhotoEvent.INSTANCE.
 */
public abstract class ZalveFenDetailEvent {
    private ZalveFenDetailEvent() {}

    public /* synthetic */ ZalveFenDetailEvent(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
