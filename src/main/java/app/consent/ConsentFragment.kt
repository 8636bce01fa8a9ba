package app.consent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import app.ui.base.BaseFragment
import app.util.ext.observe
import app.gdpr.GdprDialogFragment
import app.mvp.view.LoadingView
import app.mvp.host.BasePurchaseViewModel
import app.mvp.host.ConsentState
import app.mvp.host.PurchaseHost
import pl.weldevo.core.main.CoreMainActivity
import timber.log.Timber

/**
 *
 * The logic in this fragment is used to show the consent dialog for users.
 */
abstract class ConsentFragment : BaseFragment(), LoadingView {

  private var dialog: GdprDialogFragment? = null
  /**
   * Scoped to the activity, so it outlives this fragment's view; the host must be a
   * CoreMainActivity or the cast in requireCoreActivity throws.
   */
  private val viewModel: PurchaseHost by activityViewModels<BasePurchaseViewModel> {
    this.requireCoreActivity().viewModelFactory
  }

  private fun showDialogFragment(fragment: GdprDialogFragment) {
    Timber.d("fragment = [${fragment}]")
    fragment.bindConsentInformation(viewModel.dialogState)
    fragment.bindGdprPermission(this)
  }

  private fun requireCoreActivity(): CoreMainActivity {
    return requireActivity() as CoreMainActivity
  }

  private fun observeState() {
    // Tied to the view lifecycle, so updates stop once the view is destroyed; states not listed
    // are ignored.
    viewModel.consentState.observe(viewLifecycleOwner) {
      Timber.d(it.toString())
      when (it) {
        ConsentState.UNINITIALIZED -> startLoading()
        ConsentState.SHOW_GDPR_CONSENT -> showConsentFlow()
        ConsentState.LOADING -> onConsentLoading()
        ConsentState.FINISHED -> onConsentFinished()
        else -> {
        }
      }
    }


  }

  private fun setDialog(dialog: GdprDialogFragment) {
    Timber.d("fragment = [${dialog}]")
    this.dialog = dialog
    showDialogFragment(dialog)
  }

  // Set when the consent dialog could not be shown yet; handled again in onResume.
  private var consentPending = false

  private fun startLoading() {
    Timber.d("()")
    viewModel.start()
  }

  private fun addDialog(activity: FragmentActivity) {
    Timber.d("it = [${activity}]")
    val fragment = GdprDialogFragment.newInstance()
    // Stored before showing so onConsentLoading and onConsentFinished can close it even if the
    // state changes right away.
    this.dialog = fragment

    val ft = activity.supportFragmentManager.beginTransaction()
    ft.addToBackStack(null)

    // This tag must match the lookup in showConsentFlow, which reuses a dialog already in the
    // fragment manager instead of adding a second one.
    fragment.show(ft, "GDPR_POP_UP")
    this@ConsentFragment.showDialogFragment(fragment)
  }

  private fun showConsentFlow() {
    Timber.d("()")
    requireCoreActivity().showProgress()

    if (!canShowDialog()) {
      // The progress indicator stays visible until onResume retries.
      consentPending = true
    } else {
      val frag = requireActivity()
        .supportFragmentManager
        .findFragmentByTag("GDPR_POP_UP") as GdprDialogFragment?

      if (frag != null) {
        this@ConsentFragment.setDialog(frag)
      } else {
        addDialog(requireActivity())
      }
    }
  }

  override fun onResume() {
    super.onResume()
    if (consentPending) {
      // showConsentFlow sets it again when the dialog still can't be shown.
      consentPending = false
      if (canShowDialog()) {
        showConsentFlow()
      } else {
        // If the dialog still cannot be shown on resume, the flow is treated as finished so the
        // progress indicator is hidden.
        onConsentFinished()
      }
    }
  }

  /**
   * When the consent is finished:
   * (i) Close the dialog fragment.
   * (ii) Tell the Main activity to hide the progress indicator.
   */
  open fun onConsentFinished() {
    Timber.d("()")
    dialog?.dismiss()
    requireCoreActivity().hideProgress()
  }

  override fun onStart() {
    super.onStart()
    Timber.d("()")
    viewModel.start()
  }

  /**
   * When the consent is loading:
   * (i) Close the dialog fragment.
   * (ii) Tell the Main activity to show the progress indicator.
   */
  open fun onConsentLoading() {
    Timber.d("()")
    dialog?.dismiss()
    requireCoreActivity().showProgress()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Timber.d("view = [${view}], savedInstanceState = [${savedInstanceState}]")
    observeState()
  }

  override fun onAdsConsent(personalizedAds: Boolean) {
    Timber.d("personalizedAds = [${personalizedAds}]")
    viewModel.setPersonalizedAds(personalizedAds)
  }

  override fun onNoAdsChosen() {
    Timber.d("()")
    viewModel.makeNoAdsPayment(requireActivity())
  }
}
