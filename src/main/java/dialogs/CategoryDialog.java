/*
 * Shows a single-choice list from an array resource with one row preselected. Tapping a row
 * reports its index to the listener and closes the dialog at once, with no confirm button. The
 * fields are set by newInstance, not through fragment arguments.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Picks one entry of an array resource; the listener gets the row's index. */
public class CategoryDialog extends DialogFragment {
    private DialogInterface.OnClickListener listener;
    private int itemsRes;
    private int checked;

    public static CategoryDialog newInstance(DialogInterface.OnClickListener listener, int itemsRes, int checked) {
        CategoryDialog dialog = new CategoryDialog();
        dialog.listener = listener;
        dialog.itemsRes = itemsRes;
        // A checked value of -1 leaves no row preselected.
        dialog.checked = checked;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(itemsRes, checked, (dialog, which) -> {
                    // The listener runs before the dialog closes.
                    listener.onClick(dialog, which);
                    dialog.dismiss();
                })
                .create();
    }
}
