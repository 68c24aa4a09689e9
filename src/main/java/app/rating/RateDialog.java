/*
 * Builds the prompt but never shows it, so the caller must show the returned dialog; one shared
 * click listener handles all three buttons, storing the choice in RatePrefs before notifying the
 * config's listener.
 */
package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Builds the rate dialog from a RateConfig. The positive (ok) and negative (cancel) buttons turn
 * the dialog off for good; the neutral button sets the remind date. Each press is passed to the
 * config's listener.
 */
final class RateDialog {
    private RateDialog() {
    }

    static Dialog create(Activity activity, RateConfig config) {
        final Context context = activity.getApplicationContext();
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                RatePrefs.setRemindDate(context);
            } else {
                RatePrefs.setDialogEnabled(context, false);
            }
            // Prefs are written before the listener runs, so a listener that reads RatePrefs
            // already sees the new state.
            RateListener listener = config.getListener();
            if (listener != null) {
                listener.onClickButton(which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(config.getMessage(activity))
                .setCancelable(config.isCancelable())
                .setPositiveButton(config.getOkText(activity), onClick)
                .setNegativeButton(config.getCancelText(activity), onClick);
        if (config.isShowTitle()) {
            builder.setTitle(config.getTitle(activity));
        }
        if (config.getView() != null) {
            // The same view is handed to each new dialog; a dialog closed with Back still holds it.
            if (config.getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) config.getView().getParent()).removeView(config.getView());
            }
            builder.setView(config.getView());
        }
        // Without the neutral button the only presses left are positive and negative, and both
        // disable the prompt; closing it by cancelling, where that is allowed, calls no listener,
        // so nothing is stored.
        if (config.isShowNeutralButton()) {
            builder.setNeutralButton(config.getNeverText(activity), onClick);
        }
        return builder.create();
    }
}
