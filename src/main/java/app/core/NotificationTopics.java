/*
 * Reads quote ids carried by a push message bundle and manages this app's Firebase Messaging topic
 * subscriptions. This includes a one-time unsubscribe from an older topic, remembered in local
 * preferences.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import app.prefs.LocalPreference;

import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationTopics {

    private final LocalPreference preferences;

    public NotificationTopics(final LocalPreference localPreference) {
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        this.preferences = localPreference;
    }

    public static final NotificationTopicsCompanion companion = new NotificationTopicsCompanion(null);

    /**
     * Returns null for a null bundle, for a missing or empty "quotes" value, or for a value with
     * no ids left after trimming.
     */
    public final List<Long> parseQuoteIds(Bundle bundle) {
        if (bundle == null) {
            return null;
        } else {
            String quoteIdsString = bundle.getString("quotes");
            if (TextUtils.isEmpty(quoteIdsString)) {
                return null;
            } else {
                Intrinsics.checkNotNull(quoteIdsString);
                // Splitting "1,2,," gives "1", "2", "", ""; the loop below walks back to the last
                // non-empty entry.
                List<String> stringIds = new kotlin.text.Regex(",").split(quoteIdsString, 0);

                // drop trailing empty entries
                Iterable<String> parsedIds = CollectionsKt.emptyList();
                if (!stringIds.isEmpty()) {
                    ListIterator<String> iterator = stringIds.listIterator(stringIds.size());
                    while (iterator.hasPrevious()) {
                        if (iterator.previous().length() != 0) {
                            // After previous(), nextIndex() is that entry's own index, so in the
                            // example it is 1 and take keeps 2 entries.
                            parsedIds = CollectionsKt.take(stringIds, iterator.nextIndex() + 1);
                            break;
                        }
                    }
                }

                ArrayList<Long> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parsedIds, 10));
                for (String it : parsedIds) {
                    // Empty entries inside the list, as in "1,,2", and any non-numeric text make
                    // parseLong throw NumberFormatException.
                    result.add(Long.parseLong(it));
                }

                return result.isEmpty() ? null : result;
            }
        }
    }

    public final void subscribeGeneral() {
        FirebaseMessaging.getInstance().subscribeToTopic("general_notifications");
    }

    public final void unsubscribeGeneral() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("general_notifications");
    }

    public final void migrateV3Notifications() {
        // The flag makes the unsubscribe happen once; it is written straight after the request is
        // started, without waiting for its result.
        if (!this.preferences.getBoolean("key_has_unsubscribed_from_v3_notifications")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("weekly_quotes");
            this.preferences.putBoolean("key_has_unsubscribed_from_v3_notifications", true);
        }
    }

    public static final class NotificationTopicsCompanion {
        private NotificationTopicsCompanion() {
        }

        public NotificationTopicsCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
