/*
 * Singleton that sends messages, non-fatal exceptions, custom keys and a user id to Firebase
 * Crashlytics, and writes debug output to logcat. The Crashlytics instance is created lazily on
 * first use, so loading the class does not touch Firebase. Both logError and logThrowable write
 * extras as custom keys before logging the message. As a result, the keys are already attached
 * when the message and exception are recorded. The user id is also kept in a static field so other
 * code can read it back, as the feedback email does.
 */
package app.core;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class CrashLogger {
    private static final Lazy<FirebaseCrashlytics> crashlytics = LazyKt.lazy(FirebaseCrashlytics::getInstance);
    public static final CrashLogger instance = new CrashLogger();
    /** The same logger under the name that the notification code calls it by. */
    public static final CrashLogger INSTANCE = instance;
    /**
     * This field is static, so every reference sees the same value; it stays null until setUserId
     * is given an id.
     */
    private static String userId;

    private CrashLogger() {
    }

    public final void logError(String tag, String msg, Exception thr, Map<String, ?> extras) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (extras != null) {
            instance.logExtras(extras);
        }
        getCrashlytics().log(msg);
        // A null exception records only the log line, with no non-fatal report.
        if (thr != null) {
            instance.getCrashlytics().recordException(thr);
        }
    }

    /**
     * This is the default-argument bridge: mask bit 4 nulls thr and bit 8 nulls extras. For example,
     * mask 8 keeps the passed exception and drops only the extras.
     */
    public static /* synthetic */ void logError(CrashLogger crashLogger, String tag, String msg, Exception thr, Map extras, int mask, Object handler) {
        if ((mask & 4) != 0) {
            thr = null;
        }
        if ((mask & 8) != 0) {
            extras = null;
        }
        crashLogger.logError(tag, msg, thr, extras);
    }

    public final void logThrowable(String tag, String msg, Throwable thr, Map<String, ?> extras) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Unlike logError, this also writes to logcat at debug level. Log.d accepts a null
        // throwable.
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
     * Only bit 8 is honoured, so extras defaults to null while thr is always passed through.
     */
    public static /* synthetic */ void logThrowable$default(CrashLogger crashLogger, String tag, String msg, Throwable thr, Map extras, int mask, Object handler) {
        if ((mask & 8) != 0) {
            extras = null;
        }
        crashLogger.logThrowable(tag, msg, thr, extras);
    }

    private final void logExtras(Map<String, ?> extras) {
        // Only String, Boolean, Double, Float and Integer values are sent, and any other type,
        // including Long and null, is skipped. For example, {screen=home, count=3L} sets only the
        // screen key.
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
        // The first call builds the instance via FirebaseCrashlytics.getInstance, and later calls
        // return that same instance.
        return crashlytics.getValue();
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String id) {
        userId = id;
        // Passing null clears only the local copy; the id last sent to Crashlytics stays as it
        // was.
        if (id != null) {
            getCrashlytics().setUserId(id);
        }
    }

    public final void logDebug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Goes to logcat only; nothing reaches Crashlytics.
        Log.d(tag, msg);
    }
}
