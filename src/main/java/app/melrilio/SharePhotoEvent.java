/*
 * A stateless singleton: every share press can post the same INSTANCE, and the private constructor
 * keeps it the only one.
 */
package app.melrilio;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Posted on the detail view model's actionEvents when the share button is pressed: the screen then
 * shares the shown photo quote.
 */
public final class SharePhotoEvent extends ZalveFenDetailEvent {
    public static final SharePhotoEvent INSTANCE = new SharePhotoEvent();

    private SharePhotoEvent() {
        super((DefaultConstructorMarker) null);
    }
}
