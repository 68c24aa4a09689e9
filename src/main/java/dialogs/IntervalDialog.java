/*
 * Shows interval names from one array resource and returns the entry at the same index of a
 * parallel values array. The two arrays must therefore have the same length and order. A pick goes
 * straight to the listener and closes the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import pl.beltenex.quotes.R;

/** Picks how often the widget changes its quote, as "count=unit" (unit m, h or d). */
public class IntervalDialog extends DialogFragment {

    public interface IntervalListener {
        void onIntervalSelected(String frequency);
    }

    private IntervalListener listener;
    private String current;

    public static IntervalDialog newInstance(IntervalListener listener, String current) {
        IntervalDialog dialog = new IntervalDialog();
        dialog.listener = listener;
        dialog.current = current;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The value strings are returned as they stand and never parsed here.
        String[] values = getResources().getStringArray(R.array.widget_interval_values);
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(R.array.widget_interval_names, Arrays.asList(values).indexOf(current), (dialog, which) -> {
                    // Picking the third name returns the third value string.
                    listener.onIntervalSelected(values[which]);
                    dialog.dismiss();
                })
                .create();
    }
}
