/*
 * Asks for a widget name in a plain text field prefilled with initialName. Save passes the trimmed
 * name to the listener. There is no cancel button, so back or a tap outside closes the dialog
 * without a callback.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pl.beltenex.quotes.R;

/** Asks for the name of a new widget; an empty name is not taken. */
public class NewWidgetDialog extends DialogFragment {

    public interface NewWidgetListener {
        void onNewWidget(String label);
    }

    private NewWidgetListener listener;
    private String initialName;

    public static NewWidgetDialog newInstance(NewWidgetListener listener, String initialName) {
        NewWidgetDialog dialog = new NewWidgetDialog();
        dialog.listener = listener;
        dialog.initialName = initialName;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText name = new EditText(requireContext());
        // A null initialName shows an empty field.
        name.setText(initialName);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.widget_new_title)
                .setView(name)
                .setPositiveButton(R.string.prefs_btn_save, (dialog, which) -> {
                    // Trimming turns "  Home " into "Home". An all-space name gives no callback,
                    // but the dialog still closes.
                    String label = name.getText().toString().trim();
                    if (!label.isEmpty()) {
                        listener.onNewWidget(label);
                    }
                })
                .create();
    }
}
