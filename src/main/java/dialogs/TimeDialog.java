/*
 * Shows the platform time picker in a DialogFragment: newInstance keeps the start time and
 * callback in fields, and onCreateDialog builds the picker from them, in 24-hour form when the
 * device uses that format.
 */
package dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

/** Picks the time of day at which a personalised widget changes its quote. */
public class TimeDialog extends DialogFragment {
    /**
     * Hour of day from 0 to 23, as TimePickerDialog takes it.
     */
    private int hour;
    private int minute;
    private TimePickerDialog.OnTimeSetListener listener;

    public static TimeDialog newInstance(int hour, int minute, TimePickerDialog.OnTimeSetListener listener) {
        TimeDialog dialog = new TimeDialog();
        dialog.hour = hour;
        dialog.minute = minute;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(requireContext(), listener, hour, minute, DateFormat.is24HourFormat(requireContext()));
    }
}
