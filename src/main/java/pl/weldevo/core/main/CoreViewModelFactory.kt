package pl.weldevo.core.main

import android.app.Activity
import android.app.Application
import androidx.lifecycle.ViewModel
import app.core.api.main.MainModule
import app.core.mvp.contract.RewardedController
import app.connectivity.ConnectivityChecker
import app.core.impl.consent.ConsentViewModel
import app.mvp.contract.InterstitialController
import app.mvp.contract.ScreenController
import app.mvp.host.BasePurchaseViewModel
import app.network.ConnectivityProbe
import app.noads.PaymentResultHandler
import app.mvp.presenter.BaseViewModel
import app.mvp.presenter.ScreenState
import app.mvp.view.ScreenViewModel
import kotlinx.coroutines.flow.Flow
import logging.core.Logger
import sdk.core.app.config.AppConfig
import sdk.core.impl.main.CoreScreenViewModel

/**
 * A ViewModel factory class for the main MVP.
 *
 * @param coreMainActivity The MainActivity instance.
 */
abstract class CoreViewModelFactory(coreMainActivity: CoreMainActivity) :
        MainModule {
    /**
     * A companion object containing cached instances.
     */
    companion object {
        /**
         * Caches live in the companion, so every factory instance shares them and they outlive any
         * single activity. clearComponent() resets only the controller.
         */
        @Volatile private var cachedComponent: ScreenController? = null
        @Volatile private var cachedViewModel: ScreenViewModel? = null
        @Volatile private var cachedConnectivity: ConnectivityProbe? = null
        @Volatile private var cachedPaymentHandler: PaymentResultHandler? = null

        /**
         * A function to lazily get and initialize the cached ScreenController instance.
         * A newly created instance is logged before it is cached.
         *
         * @param block The lambda function to generate the ScreenController instance.
         * @return The cached or newly generated ScreenController instance.
         */
        private fun lazyComponent(block: () -> ScreenController): ScreenController {
            // Double-checked locking: the volatile read skips the lock once a value is set, and
            // the second check inside makes block run at most once. All four caches lock the same
            // companion object. If block throws, nothing is cached and the next call retries.
            return cachedComponent ?: synchronized(this) {
                cachedComponent ?: block().also {
                    Logger.debug(it.toString())
                    cachedComponent = it
                }
            }
        }

        /**
         * A function to lazily get and initialize the cached ScreenViewModel instance.
         *
         * @param block The lambda function to generate the ScreenViewModel instance.
         * @return The cached or newly generated ScreenViewModel instance.
         */
        private fun lazyViewModel(block: () -> ScreenViewModel): ScreenViewModel {
            return cachedViewModel ?: synchronized(this) {
                cachedViewModel ?: block().also { cachedViewModel = it }
            }
        }

        /**
         * A function to lazily get and initialize the cached ConnectivityChecker instance.
         *
         * @param application The application context.
         * @return The cached or newly generated ConnectivityChecker instance.
         */
        private fun lazyConnectivity(application: Application): ConnectivityProbe {
            return cachedConnectivity ?: synchronized(this) {
                // The application passed on the first call is the one kept. Later calls with
                // another application still get this instance.
                cachedConnectivity ?: ConnectivityChecker(application).also { cachedConnectivity = it }
            }
        }

        /**
         * A function to lazily get and initialize the cached PaymentResultHandler instance.
         *
         * @param block The lambda function to generate the PaymentResultHandler instance.
         * @return The cached or newly generated PaymentResultHandler instance.
         */
        private fun lazyPaymentHandler(block: () -> PaymentResultHandler): PaymentResultHandler {
            return cachedPaymentHandler ?: synchronized(this) {
                cachedPaymentHandler ?: block().also { cachedPaymentHandler = it }
            }
        }

        /**
         * A function to clear the cached ScreenController instance.
         */
        fun clearComponent() {
            Logger.debug("()")
            // The next resolveComponent() builds and caches a new controller. View models created
            // earlier keep the old one.
            cachedComponent = null
        }
    }

    /**
     * Creates a new ViewModel of the specified class.
     *
     * @param modelClass The class of the ViewModel to create.
     *
     * @return The created ViewModel.
     *
     * @throws IllegalArgumentException if the modelClass is not known.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is a supertype of the listed class, so the
        // order of checks matters. A request for a common supertype of both classes takes the
        // first branch.
        return when {
            modelClass.isAssignableFrom(BasePurchaseViewModel::class.java) -> {
                createConsentViewModel() as T
            }

            modelClass.isAssignableFrom(BaseViewModel::class.java) -> {
                createBaseViewModel() as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * Function to get the MainActivity object whose application is used to build the view models.
     *
     * @return The MainActivity object.
     */
    abstract val coreMainActivity: CoreMainActivity

    /**
     * Returns the shared ConnectivityChecker, created for the activity's application on first use.
     *
     * @return The Connectivity object.
     */
    open fun createConnectivity(): ConnectivityProbe {
        // The application is read on each call, but only the first call's value reaches
        // ConnectivityChecker.
        val application = coreMainActivity.application
        return lazyConnectivity(application)
    }

    /**
     * Creates and returns a new CoreMainViewModel object.
     *
     * @return A new CoreMainViewModel object.
     */
    private fun createBaseViewModel(): BaseViewModel {
        return CoreMainViewModel(
            coreMainActivity.application,
            resolveComponent(),
            resolvePaymentHandler(),
            createConnectivity(),
            resolveViewModel(),
            screenState,
        )
    }

    /**
     * Creates and returns a new ConsentViewModel object.
     *
     * @return A new ConsentViewModel object.
     */
    private fun createConsentViewModel(): BasePurchaseViewModel {
        val application = coreMainActivity.application
        val connectivity = createConnectivity()
        val component = resolveComponent()
        val screen = resolveViewModel()
        val paymentHandler = resolvePaymentHandler()
        // ConsentViewModel takes the shared ScreenViewModel before the controller, the reverse of
        // the CoreMainViewModel argument order.
        return ConsentViewModel(
            application,
            screen,
            component,
            paymentHandler,
            connectivity,
            screenState,
        )
    }

    /**
     * Resolves the lazy component.
     *
     * @return The resolved result.
     */
    private fun resolveComponent() = lazyComponent(::createAdsController)

    /**
     * Retrieves the view model if needed.
     *
     * @return The view model.
     */
    private fun resolveViewModel() = lazyViewModel(::createMainViewModel)

    /**
     * Resolves the cached payment handler.
     *
     * @return The payment handler.
     */
    private fun resolvePaymentHandler() = lazyPaymentHandler(::createPaymentHandler)

    /**
     * The game module's view model, payment handler and ads controller; the factory caches each.
     */
    abstract fun createMainViewModel(): ScreenViewModel

    abstract fun createPaymentHandler(): PaymentResultHandler

    abstract fun createAdsController(): ScreenController

    abstract fun provideAppConfig(): AppConfig

    override val viewModel: ScreenViewModel get() = resolveViewModel()

    override val paymentProvider: PaymentResultHandler get() = resolvePaymentHandler()

    override val mainController: ScreenController get() = resolveComponent()

    /**
     * The core view model also holds the screen state.
     */
    override val screenState: ScreenState get() = resolveViewModel() as CoreScreenViewModel

    override val interstitialAdManager: InterstitialController get() = resolveComponent().interstitialController

    override val rewardedController: RewardedController get() = resolveComponent().viewState.rewarded

    override val noAdsActive: Flow<Boolean> get() = resolvePaymentHandler().purchaseFlow

    override val adsActive: Boolean get() = resolveComponent().isActive()

    override fun makeNoAdsPayment(activity: Activity) = resolvePaymentHandler().makeNoAdsPayment(activity)
}
