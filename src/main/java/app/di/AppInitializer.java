/*
 * Sets up dependency injection at startup. initialize builds an AppComponent around an AppModule
 * holding BQApp, injects BQApp, then registers ActivityCallbacks. registerFragmentCallbacks,
 * reached only through attachFragmentCallbacks, adds a FragmentInjector to a FragmentActivity.
 */
package app.di;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.beltenex.quotes.BQApp;

import kotlin.jvm.internal.Intrinsics;

public final class AppInitializer {
    public static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public final void initialize(BQApp bqApp) {
        Intrinsics.checkNotNullParameter(bqApp, "bqApp");
        AppComponent appComponent = AppComponent2.builder().appModule(new AppModule(bqApp)).build();
        // On API 21 and above, injection goes through the component's getInjector(). Older
        // versions use the component's own inject method.
        if (Build.VERSION.SDK_INT >= 21) {
            appComponent.getInjector().inject(bqApp);
        } else {
            appComponent.inject(bqApp);
        }
        // Registration comes after injection, so activity callbacks start only once BQApp's fields
        // are set.
        bqApp.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    private final void registerFragmentCallbacks(Activity activity) {
        FragmentActivity fragmentActivity = activity instanceof FragmentActivity
                ? (FragmentActivity) activity
                : null;
        if (fragmentActivity != null) {
            FragmentManager manager = fragmentActivity.getSupportFragmentManager();
            if (manager != null) {
                // Passing true makes the callbacks also fire for fragments held in child fragment
                // managers.
                manager.registerFragmentLifecycleCallbacks(new FragmentInjector(), true);
            }
        }
    }

    // Gives ActivityCallbacks access to the private registration
    public static final void attachFragmentCallbacks(AppInitializer initializer, Activity activity) {
        initializer.registerFragmentCallbacks(activity);
    }
}
