/*
 * Builds a single-choice list from ThemeManager.Theme.values(); themeManager must be injected
 * before onCreateDialog runs.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.ThemeManager
import app.di.AdHost
import javax.inject.Inject

/** Lists the themes with the current one checked; a pick is saved and the screen redrawn in it. */
class ThemeDialogFragment : DialogFragment(), AdHost {

    @Inject
    lateinit var themeManager: ThemeManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val themes = ThemeManager.Theme.values()
        // The labels keep the enum's order, so a list index maps straight back to themes[which].
        val names = themes.map { getString(it.displayNameRes()) }.toTypedArray<CharSequence>()
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(names, themes.indexOf(themeManager.theme)) { dialog, which ->
                themeManager.theme = themes[which]
                dialog.dismiss()
                // The dialog is dismissed before recreate, so the recreated activity does not show
                // it again while it applies the saved theme.
                requireActivity().recreate()
            }
            .create()
    }
}
