/*
 * Offers two entry points on the companion object. show builds a PromoDialogFragment and shows it
 * under the fragment companion's tag. showAdDialog shows a message dialog that cannot be cancelled
 * and returns it.
 */
package common

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.promo.PromoDialogFragment
import pl.beltenex.quotes.R

/**
 * Asks a user without premium access to upgrade: shows the promo dialog, and the short notice
 * that comes before an interstitial ad.
 */
class UpgradePrompt {

    companion object {

        /** Java callers also reach the companion under this name. */
        @JvmField val companion = this

        /** origin names the screen that asked, for the promo dialog's analytics. */
        fun show(fragmentManager: FragmentManager, forceShow: Boolean, origin: String) {
            // with brings newInstance and tag from PromoDialogFragment's companion into scope.
            with(PromoDialogFragment.Companion) { newInstance(forceShow, origin).show(fragmentManager, tag) }
        }

        /** The caller dismisses the returned dialog once the ad shows. */
        fun showAdDialog(activity: Activity): AlertDialog =
                AlertDialog.Builder(activity)
                        .setMessage(R.string.upgrade_ad_dialog_msg)
                        .setCancelable(false)
                        .show()
    }
}
