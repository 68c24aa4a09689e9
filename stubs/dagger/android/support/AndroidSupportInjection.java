/*
 * Stand-in for dagger-android-support 2.23.2's AndroidSupportInjection, on androidx's Fragment
 * (see HasSupportFragmentInjector beside it).
 */
package dagger.android.support;

import android.app.Activity;
import androidx.fragment.app.Fragment;

/** Injects a fragment through the nearest parent fragment, activity or application that injects fragments. */
public final class AndroidSupportInjection {

    private AndroidSupportInjection() {
    }

    /**
     * Unlike dagger's version, neither the fragment nor the returned injector is null-checked here
     * and nothing is logged, so a null ends in a plain NullPointerException without dagger's
     * message.
     */
    public static void inject(Fragment fragment) {
        HasSupportFragmentInjector host = findHost(fragment);
        host.supportFragmentInjector().inject(fragment);
    }

    private static HasSupportFragmentInjector findHost(Fragment fragment) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof HasSupportFragmentInjector) {
                return (HasSupportFragmentInjector) parent;
            }
        }
        Activity activity = fragment.getActivity();
        if (activity instanceof HasSupportFragmentInjector) {
            return (HasSupportFragmentInjector) activity;
        }
        if (activity != null && activity.getApplication() instanceof HasSupportFragmentInjector) {
            return (HasSupportFragmentInjector) activity.getApplication();
        }
        throw new IllegalArgumentException("No injector was found for " + fragment.getClass().getCanonicalName());
    }
}
