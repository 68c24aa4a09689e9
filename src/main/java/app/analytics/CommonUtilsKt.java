/*
 * Gathers unrelated static helpers for Android views, themes, preferences, LiveData and
 * coroutines. Each takes the object it acts on as its first parameter, and most check their
 * non-null arguments with Intrinsics before any work. The helpers share no state and need no call
 * order. observeNonNull and the two preference setters wrap a caller's function in a platform
 * listener that forwards to it through a private method, while getInstallReferrer turns the
 * callback-based referrer client into a suspending call.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

import app.core.ConsumableValue;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import uk.co.deanwild.flowtextview.FlowTextView;

public final class CommonUtilsKt {

    /**
     * Reads this app's own PackageInfo and joins versionName and versionCode, so name 1.2 with
     * code 15 gives "1.2 (15)".
     */
    public final static String getAppVersion(Context $this$appVersion) {
        String version;
        Intrinsics.checkNotNullParameter($this$appVersion, "<this>");

        try {
            PackageInfo packageInfo = $this$appVersion.getPackageManager()
                    .getPackageInfo($this$appVersion.getPackageName(), 0);
            version = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException ignored) {
            // A missing package yields an empty string rather than letting the exception reach the
            // caller.
            version = "";
        }

        return version;
    }

    /**
     * The caller's TypedValue is filled as a side effect and its data field is returned;
     * resolveRefs asks the theme to follow attribute references to their final value.
     */
    public final static int resolveThemeAttribute(
            Context $this$resolveThemeAttribute,
            int resId,
            TypedValue typedValue,
            boolean resolveRefs) {

        Intrinsics.checkNotNullParameter($this$resolveThemeAttribute, "<this>");
        Intrinsics.checkNotNullParameter(typedValue, "typedValue");
        $this$resolveThemeAttribute.getTheme().resolveAttribute(resId, typedValue, resolveRefs);

        return typedValue.data;
    }

    // Fills in the default arguments whose bits are set in mask.
    public static int resolveThemeAttribute(
            Context context,
            int resId,
            TypedValue typedValue,
            boolean resolveRefs,
            int mask,
            Object marker) {

        // Bit 2 stands for typedValue: whatever was passed is replaced by a fresh TypedValue.
        if ((mask & 2) != 0) {
            typedValue = new TypedValue();
        }

        // Bit 4 stands for resolveRefs, which defaults to true; mask 6 replaces both arguments and
        // mask 0 passes every argument through as given.
        if ((mask & 4) != 0) {
            resolveRefs = true;
        }

        return resolveThemeAttribute(context, resId, typedValue, resolveRefs);
    }

    // The same bridge under the name that the list view holders call.
    public static int resolveColor(Context context, int resId, TypedValue typedValue, boolean resolveRefs, int mask, Object marker) {
        return resolveThemeAttribute(context, resId, typedValue, resolveRefs, mask, marker);
    }

    // Suspends until the referrer connection is set up or lost.
    public static final Object getInstallReferrer(
            com.android.installreferrer.api.InstallReferrerClient client,
            Continuation<? super com.android.installreferrer.api.ReferrerDetails> continuation) {

        // Wraps the intercepted caller continuation so that the listener callbacks below can
        // resume it later.
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        // Sets up cancellation handling before the listener gets a chance to resume the
        // continuation.
        cancellable.initCancellability();
        client.startConnection(new com.android.installreferrer.api.InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK resumes with client.getInstallReferrer(); any other code resumes with an exception.
                if (responseCode == com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // The ReferrerDetails object itself is passed as the success value.
                        cancellable.resumeWith(client.getInstallReferrer());
                    } catch (android.os.RemoteException e) {
                        // A RemoteException while reading the details becomes a failure, so the
                        // suspended caller sees it thrown.
                        cancellable.resumeWith(ResultKt.createFailure(e));
                    }
                } else {
                    cancellable.resumeWith(ResultKt.createFailure(new Exception("Referrer setup failed")));
                }

            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A dropped connection resumes the caller with a failure as well.
                cancellable.resumeWith(ResultKt.createFailure(new Exception("Referrer service disconnected")));
            }
        });
        // Yields COROUTINE_SUSPENDED if no callback has resumed yet; if one already ran, it yields
        // the details or throws the failure.
        Object result = cancellable.getResult();
        // Only a real suspension is reported to the debug probes; the marker is then returned, so
        // the caller stays suspended until a callback resumes it.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }

        return result;
    }

    /**
     * Parses text as HTML and sets the styled Spanned result on the FlowTextView.
     */
    public static final void setHtmlText(FlowTextView $this$setHtmlText, String text) {
        Intrinsics.checkNotNullParameter($this$setHtmlText, "<this>");
        Intrinsics.checkNotNullParameter(text, "text");
        Spanned spanned;
        // The two-argument fromHtml exists from API 24. The legacy mode matches the
        // older one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(text);
        }

        $this$setHtmlText.setText(spanned);
    }

    /**
     * Picks a format by range: 0 to 999 prints as is, 1000 to 999999 in thousands with one
     * decimal, and anything else in millions with two decimals. For example, 1500 gives "1.5K" and
     * 2345678 gives "2.35M", while 999999 rounds to "1000.0K" instead of moving to M. A negative
     * count falls to the last branch, so -5 gives "-0.00M". String.format uses the default locale,
     * so the decimal separator can differ.
     */
    public static final String formatCount(long $this$formatCount) {
        String formatted;
        if (0L <= $this$formatCount && $this$formatCount < 1000L) {
            formatted = String.valueOf($this$formatCount);
        } else if (1000L <= $this$formatCount && $this$formatCount < 1000000L) {
            // Float division keeps the fraction; long division would turn 1500 into 1.
            Object[] args = new Object[]{$this$formatCount / 1000.0F};
            formatted = String.format("%.1fK", Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(this, *args)");
        } else {
            Object[] args = new Object[]{$this$formatCount / 1000000.0F};
            formatted = String.format("%.2fM", Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(this, *args)");
        }

        return formatted;
    }

    public static final void attachRecyclerView(LinearLayout $this$attachRecyclerView, RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter($this$attachRecyclerView, "<this>");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // The banner holder covers the list's end, so the list gets its height as bottom padding.
        $this$attachRecyclerView.post(() -> {
            // Lets rows draw inside the bottom padding, so they scroll beneath the layout instead
            // of being cut off at the padding edge.
            recyclerView.setClipToPadding(false);
            // Only the bottom padding changes, and the other three sides keep their current
            // values.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), $this$attachRecyclerView.getHeight());
        });
    }

    /**
     * The observer runs only when the emitted ConsumableValue is non-null and its consume() also
     * returns non-null; either null is skipped without calling it.
     */
    public static final <T> void observeNonNull(LiveData<ConsumableValue<T>> $this$observeNonNull, LifecycleOwner owner, final Function1<? super T, Unit> observer) {
        Intrinsics.checkNotNullParameter($this$observeNonNull, "<this>");
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        $this$observeNonNull.observe(owner, it -> CommonUtilsKt.notifyIfPresent(observer, it));
    }

    private static final void notifyIfPresent(Function1 observer, ConsumableValue value) {

        if (value != null) {
            Object event = value.consume();
            if (event != null) {
                observer.invoke(event);
            }
        }
    }

    public static final void setPreferenceClickListener(androidx.preference.PreferenceFragmentCompat $this$setPreferenceClickListener, String key, Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter($this$setPreferenceClickListener, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // The key must name an existing preference, because the lookup result is used at once.
        $this$setPreferenceClickListener.findPreference(key)
                .setOnPreferenceClickListener(it -> {
                    return CommonUtilsKt.onPreferenceClick(listener, it);
                });
    }

    private static final boolean onPreferenceClick(Function0 listener, Preference it) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        listener.invoke();
        // Returning true marks the click as handled.
        return true;
    }

    public static final void setPreferenceChangeListener(androidx.preference.PreferenceFragmentCompat $this$setPreferenceChangeListener, String key, Function2<? super Preference, Object, Unit> listener) {
        Intrinsics.checkNotNullParameter($this$setPreferenceChangeListener, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // As with the click setter, the key must name an existing preference, because the result
        // is used directly.
        $this$setPreferenceChangeListener.findPreference(key)
                .setOnPreferenceChangeListener((preference, newValue) -> {
                    return CommonUtilsKt.onPreferenceChange(listener, preference, newValue);
                });
    }

    private static final boolean onPreferenceChange(Function2 listener, Preference preference, Object newValue) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        Intrinsics.checkNotNullExpressionValue(preference, "preference");
        // A null newValue throws here before the caller's listener is reached.
        Intrinsics.checkNotNullExpressionValue(newValue, "newValue");
        listener.invoke(preference, newValue);
        // Returning true lets the preference keep newValue after the listener has run.
        return true;
    }

    /**
     * Returns null for an empty list; otherwise nextInt(size) picks an index from 0 to size-1, so
     * a list of three yields index 0, 1 or 2.
     */
    public static final <E> E randomElementOrNull(List<? extends E> $this$randomElementOrNull, Random random) {
        Intrinsics.checkNotNullParameter($this$randomElementOrNull, "<this>");
        Intrinsics.checkNotNullParameter(random, "random");
        return $this$randomElementOrNull.size() > 0 ? $this$randomElementOrNull.get(random.nextInt($this$randomElementOrNull.size())) : null;
    }

}
