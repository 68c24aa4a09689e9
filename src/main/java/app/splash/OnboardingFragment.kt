/*
 * Built through newInstance, which stores the new-user flag in the arguments so it survives
 * recreation; onViewCreated reads the flag back to pick the greeting, and the continue button
 * invokes whatever callback the host has set.
 */
package app.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.beltenex.quotes.R

/** Greets a new user, or tells a returning one what is new, then continues to the app. */
class OnboardingFragment : Fragment() {

    /**
     * Not saved with the fragment: after recreation it is null until the host sets it again, and a
     * press in the meantime does nothing.
     */
    var onContinueCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val newUser = requireArguments().getBoolean(KEY_NEW_USER)
        view.findViewById<TextView>(R.id.onboardingText)
            .setText(if (newUser) R.string.onboarding_new_user else R.string.onboarding_returning_user)
        view.findViewById<Button>(R.id.onboardingContinue).setOnClickListener { onContinueCallback?.invoke() }
    }

    companion object {
        private const val KEY_NEW_USER = "new_user"

        fun newInstance(newUser: Boolean) = OnboardingFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_NEW_USER, newUser) }
        }
    }
}
