/*
 * Shows the splash layout during the consent flow inherited from ConsentFragment. When consent
 * finishes, it logs the package name and hands itself to the hosting PianoActivity's finishSplash.
 */
package pl.weldevo.pianos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.weldevo.pianolessonsbeethoven.R
import app.consent.ConsentFragment
import timber.log.Timber

class SplashFragment : ConsentFragment() {
    private fun registerWithActivity() {
        Timber.d("()")
        // The cast throws ClassCastException if any other activity hosts this fragment, and
        // requireActivity throws if the fragment is detached.
        val activity = requireActivity() as PianoActivity
        activity.finishSplash(this)
    }

    override fun onConsentFinished() {
        super.onConsentFinished()
        Timber.d(requireActivity().packageName)
        registerWithActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.splash_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
