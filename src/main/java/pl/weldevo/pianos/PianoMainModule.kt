/*
 * Supplies CoreViewModelFactory with this app's main view model, payment handler and ads
 * controller, each created through AppServicesFactory. All three receive the same AppConfig, which
 * is built once from the factory's keys with the HUAWEI store provider and test mode off, and is
 * returned by provideAppConfig.
 */
package pl.weldevo.pianos

import pl.weldevo.core.main.CoreMainActivity
import pl.weldevo.core.main.CoreViewModelFactory
import app.mvp.contract.ScreenController
import app.mvp.view.ScreenViewModel
import app.noads.PaymentResultHandler
import sdk.core.api.store.StoreProvider
import sdk.core.app.config.AppConfig

class PianoMainModule(
    override val coreMainActivity: CoreMainActivity
) : CoreViewModelFactory(coreMainActivity) {
    override fun createMainViewModel(): ScreenViewModel {
        return AppServicesFactory.createCoreProvider(coreMainActivity.application, provideAppConfig())
    }

    override fun createPaymentHandler(): PaymentResultHandler {
        return AppServicesFactory.createPaymentsManager(coreMainActivity, provideAppConfig())
    }

    override fun createAdsController(): ScreenController {
        return AppServicesFactory.createAdsManager(coreMainActivity, provideAppConfig())
    }

    /**
     * The lazy delegate builds the config on first use and reuses it, so every create method
     * shares one instance.
     */
    private val appConfig: AppConfig by lazy {
        AppConfig(
            primaryKey = AppServicesFactory.primaryKey,
            secondaryKey = AppServicesFactory.secondaryKey,
            tertiaryKey = AppServicesFactory.tertiaryKey,
            storeProvider = StoreProvider.HUAWEI,
            isTestMode = false
        )
    }

    override fun provideAppConfig(): AppConfig = appConfig
}
