/*
 * Called only after RateDialog has stored the press in RatePrefs.
 */
package app.rating;

/** Told which rate-dialog button was pressed (a DialogInterface.BUTTON_* value). */
public interface RateListener {
    void onClickButton(int which);
}
