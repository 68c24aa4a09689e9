package app.di;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dagger.android.support.AndroidSupportInjection;

import kotlin.jvm.internal.Intrinsics;

/**
 * One instance is registered per FragmentActivity, recursively, so nested fragments also reach onFragmentPreCreated.
 */
public final class FragmentInjector extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle bundle) {
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(f, "f");
        // Only fragments implementing AdHost are injected
        if (f instanceof AdHost) {
            AndroidSupportInjection.inject(f);
        }
    }

    FragmentInjector() {
    }
}
