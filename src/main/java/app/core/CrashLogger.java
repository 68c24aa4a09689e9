package app.core;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Singleton forwarding logs to Firebase Crashlytics. The Crashlytics instance is obtained on first
 * use, not at class load.
 */
public final class CrashLogger {
    private static final Lazy<FirebaseCrashlytics> crashlytics = LazyKt.lazy(FirebaseCrashlytics::getInstance);
    public static final CrashLogger instance = new CrashLogger();
    /** The same logger under the name that the notification code calls it by. */
    public static final CrashLogger INSTANCE = instance;
    private static String userId;

    private CrashLogger() {
    }

    /**
     * Extras become custom keys before the exception is recorded, so they are already set when it
     * is recorded. Unlike logThrowable, nothing is written to Logcat.
     */
    public final void logError(String tag, String msg, Exception thr, Map<String, ?> extras) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (extras != null) {
            instance.logExtras(extras);
        }
        getCrashlytics().log(msg);
        if (thr != null) {
            instance.getCrashlytics().recordException(thr);
        }
    }

    /**
     * This is the default-argument bridge: mask bit 4 nulls exc and bit 8 nulls map. For example,
     * mask 8 keeps the passed exception and drops only the extras.
     */
    public static /* synthetic */ void logError(CrashLogger crashLogger, String str, String str2, Exception exc, Map map, int i, Object obj) {
        if ((i & 4) != 0) {
            exc = null;
        }
        if ((i & 8) != 0) {
            map = null;
        }
        crashLogger.logError(str, str2, exc, map);
    }

    public final void logThrowable(String tag, String msg, Throwable thr, Map<String, ?> extras) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.d(tag, msg, thr);
        if (extras != null) {
            instance.logExtras(extras);
        }
        getCrashlytics().log(msg);
        if (thr != null) {
            instance.getCrashlytics().recordException(thr);
        }
    }

    /** logThrowable without extras, as the notification code calls it. */
    public final void logThrowable(String tag, String msg, Throwable thr) {
        logThrowable(tag, msg, thr, null);
    }

    /**
     * Only bit 8 is honoured, so map defaults to null while th is always passed through.
     */
    public static /* synthetic */ void logThrowable$default(CrashLogger crashLogger, String str, String str2, Throwable th, Map map, int i, Object obj) {
        if ((i & 8) != 0) {
            map = null;
        }
        crashLogger.logThrowable(str, str2, th, map);
    }

    /**
     * Only String, Boolean, Double, Float and Integer values are recorded; Long, other types and
     * null values are skipped silently.
     */
    private final void logExtras(Map<String, ?> extras) {
        for (Map.Entry<String, ?> entry : extras.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                instance.getCrashlytics().setCustomKey(key, (String) value);
            } else if (value instanceof Boolean) {
                instance.getCrashlytics().setCustomKey(key, (Boolean) value);
            } else if (value instanceof Double) {
                instance.getCrashlytics().setCustomKey(key, ((Number) value).doubleValue());
            } else if (value instanceof Float) {
                instance.getCrashlytics().setCustomKey(key, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                instance.getCrashlytics().setCustomKey(key, ((Number) value).intValue());
            }
        }
    }

    public final FirebaseCrashlytics getCrashlytics() {
        return crashlytics.getValue();
    }

    public final String getUserId() {
        return userId;
    }

    /**
     * Null clears the local field but leaves the user id already given to Crashlytics in place.
     */
    public final void setUserId(String str) {
        userId = str;
        if (str != null) {
            getCrashlytics().setUserId(str);
        }
    }

    public final void logDebug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.d(tag, msg);
    }
}
