/*
 * Stand-in for dagger-android-support 2.23.2's HasSupportFragmentInjector. The served AAR is
 * compiled against the pre-AndroidX support Fragment, which nothing here provides (no Jetifier in
 * this Maven build), so this copy names androidx's Fragment.
 */
package dagger.android.support;

import androidx.fragment.app.Fragment;
import dagger.android.AndroidInjector;

/** A host (activity or fragment) that injects the AndroidX fragments attached to it. */
public interface HasSupportFragmentInjector {
    AndroidInjector<Fragment> supportFragmentInjector();
}
