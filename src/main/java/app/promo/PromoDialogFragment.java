/*
 * Shows an alert dialog that offers an upgrade, with an upgrade button and a close button. The
 * upgrade button starts the activity that PremiumActivity.Companion builds from this fragment's
 * context and then logs "purchase". The close button logs "cancel". Both buttons log through
 * analyticsService, which PromoDialogInjector.injectAnalytics must set before either button is
 * clicked, or getAnalyticsService throws. Companion.newInstance writes forceShow and origin into
 * static fields shared by every instance before it builds a new fragment.
 */
package app.promo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsEvents;

import app.di.AdHost;

import com.beltenex.quotes.ui.premium.PremiumActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.beltenex.quotes.R;

public final class PromoDialogFragment extends DialogFragment implements AdHost {
    /**
     * Static, so this flag and origin below keep whatever the latest newInstance call wrote, for
     * all instances alike.
     */
    private static boolean forceShow;
    private static String origin;
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "PromoDialog";
    public AnalyticsEvents analyticsService;
    /**
     * Emptied in onDestroyView, so nothing cached here outlives the fragment's view.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Runs for the negative button and only logs. The dialog closes without any other action here.
     */
    private static final void onCloseClick(PromoDialogFragment this$0, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getAnalyticsService().logPremiumDialog("cancel");
    }

    private static final void onUpgradeClick(PromoDialogFragment this$0, DialogInterface dialogInterface, int which) {
        // this$0 is the fragment that the anonymous listeners pass in, so requireContext below
        // refers to the fragment that owns the dialog.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PremiumActivity.Companion companion = PremiumActivity.Companion;
        Context context = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // Builds the premium intent from the fragment's context and passes it to startActivity, then logs
        // "purchase".
        this$0.startActivity(companion.createIntent(context));
        this$0.getAnalyticsService().logPremiumDialog("purchase");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each button's anonymous listener only forwards to a static handler and passes this
        // fragment, so all click logic lives in onUpgradeClick and onCloseClick.
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(R.string.promo_title).setMessage(R.string.promo_msg_default).setPositiveButton(R.string.promo_upgrade_now, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                PromoDialogFragment.onUpgradeClick(PromoDialogFragment.this, dialogInterface, which);
            }
        }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                PromoDialogFragment.onCloseClick(PromoDialogFragment.this, dialogInterface, which);
            }
        }).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        return dialog;
    }

    /**
     * Returns the injected service. If none was injected, Intrinsics.throwUninitializedPropertyAccessException is called with the field name
     * before null is returned.
     */
    public final AnalyticsEvents getAnalyticsService() {
        AnalyticsEvents analyticsEvents = this.analyticsService;
        if (analyticsEvents != null) {
            return analyticsEvents;
        }
        Intrinsics.throwUninitializedPropertyAccessException("analyticsService");
        // The Kotlin intrinsic above throws UninitializedPropertyAccessException, so this return
        // is not reached at run time.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn the view down, so no cached view stays referenced
        // past that point.
        clearViewCache();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return PromoDialogFragment.TAG;
        }

        /**
         * origin must be non-null. Because the statics are written before construction, a second
         * call also changes the values that earlier instances see.
         */
        public final PromoDialogFragment newInstance(boolean forceShow, String origin) {
            Intrinsics.checkNotNullParameter(origin, "origin");
            PromoDialogFragment.forceShow = forceShow;
            PromoDialogFragment.origin = origin;
            return new PromoDialogFragment();
        }
    }
}
