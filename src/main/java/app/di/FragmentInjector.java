package app.di;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pb.i_2;

/**
 * One instance is registered per FragmentActivity, recursively, so nested fragments also reach c.
 */
public final class FragmentInjector extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void c(FragmentManager fm, Fragment f, Bundle bundle) {
        i_2.g(fm, "fm");
        i_2.g(f, "f");
        // Only fragments implementing AdHost are injected
        if (f instanceof AdHost) {
            u9.a_2.b(f);
        }
    }

    FragmentInjector() {
    }
}
