package app.mvp.view

/**
 * Takes the GDPR dialog's choice: personalised or non-personalised ads, or the no-ads purchase.
 */
interface LoadingView {

    fun onAdsConsent(personalizedAds: Boolean)

    fun onNoAdsChosen()
}
