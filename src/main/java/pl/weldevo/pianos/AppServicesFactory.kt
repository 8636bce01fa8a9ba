/*
 * Builds the store-specific services the app uses: the core screen view model, a payment handler
 * and a screen ads controller backed by HMS classes, and the native ads manager. PianoMainModule
 * calls the first three with the AppConfig it builds, and PianoApplication calls
 * createNativeAdsManager once in onCreate.
 */
package pl.weldevo.pianos

import android.app.Application
import pl.weldevo.core.main.CoreMainActivity
import pl.weldevo.hms.ads.HmsAdsController
import pl.weldevo.hms.payments.HmsPaymentHandler
import app.mvp.contract.ScreenController
import app.noads.PaymentResultHandler
import sdk.core.app.config.AppConfig
import sdk.core.impl.main.CoreScreenViewModel

object AppServicesFactory {
    /**
     * These three keys are read by PianoMainModule when it builds its AppConfig.
     */
    val primaryKey: String = "AD_UNIT_ID_1"
    val secondaryKey: String = "AD_UNIT_ID_2"
    val tertiaryKey: String = "AD_UNIT_ID_3"

    fun createCoreProvider(application: Application, appConfig: AppConfig): CoreScreenViewModel {
        return CoreScreenViewModel(application, appConfig)
    }

    fun createPaymentsManager(coreMainActivity: CoreMainActivity, appConfig: AppConfig): PaymentResultHandler {
        return HmsPaymentHandler(coreMainActivity)
    }

    fun createAdsManager(coreMainActivity: CoreMainActivity, appConfig: AppConfig): ScreenController {
        return HmsAdsController(coreMainActivity, appConfig)
    }

    fun createNativeAdsManager(application: Application): NativeAdsManager {
        return HuaweiNativeAdsManager(application)
    }
}
