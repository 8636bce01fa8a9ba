/*
 * Shows the consent dialog and passes its three button taps to a LoadingView; a TextSource
 * supplies the header, the footer and the privacy link. Both are bound from outside, before or
 * after the view exists. Text bound later is applied at once. The click listeners read permission
 * only when tapped, so a late binding still takes effect, and a tap before any binding does
 * nothing.
 */
package app.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.util.links.LinkOpener
import app.mvp.view.LoadingView
import app.mvp.view.TextSource
import app.ui.dialog.BaseDialogFragment
import pl.weldevo.pianolessonsbeethoven.R

/**
 * The GDPR consent dialog: personalised ads, non-personalised ads, or the ad-free purchase. The
 * choice goes to the bound LoadingView: onAdsConsent(personalised) or onNoAdsChosen() to buy.
 */
class GdprDialogFragment : BaseDialogFragment() {

    private var information: TextSource? = null
    private var permission: LoadingView? = null

    companion object {
        /**
         * Not cancelable, so back or an outside tap cannot close the dialog before the user makes
         * one of the three choices.
         */
        fun newInstance() = GdprDialogFragment().apply { isCancelable = false }
    }

    fun bindConsentInformation(information: TextSource) {
        this.information = information
        // The view is null until onCreateView has run; in that case onViewCreated applies the
        // stored information instead.
        view?.let { showInformation(it) }
    }

    fun bindGdprPermission(permission: LoadingView) {
        this.permission = permission
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gdpr_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showInformation(view)
        view.findViewById<View>(R.id.gdprPersonalizedButton).setOnClickListener { permission?.onAdsConsent(true) }
        view.findViewById<View>(R.id.gdprNonPersonalizedButton).setOnClickListener { permission?.onAdsConsent(false) }
        view.findViewById<View>(R.id.gdprNoAdsButton).setOnClickListener { permission?.onNoAdsChosen() }
    }

    private fun showInformation(view: View) {
        // With no information bound, the texts keep the layout's values and the privacy link gets
        // no listener.
        val info = information ?: return
        view.findViewById<TextView>(R.id.gdprHeader).text = info.header
        view.findViewById<TextView>(R.id.gdprFooter).text = info.footer
        view.findViewById<View>(R.id.gdprPrivacyLink).setOnClickListener {
            LinkOpener.openLink(requireContext(), info.privacyUrl)
        }
    }
}
