/*
 * One object serves as both the consent screen's view model and its state. Every value is read
 * once, at construction, from string resources and the AppConfig. handleEvent passes events into
 * events, and navigation never emits.
 */
package sdk.core.impl.main

import android.app.Application
import app.mvp.presenter.ScreenState
import app.mvp.presenter.ScreenStateValue
import app.mvp.view.Navigation
import app.mvp.view.ScreenEvent
import app.mvp.view.ScreenViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import pl.weldevo.pianolessonsbeethoven.R
import sdk.core.app.config.AppConfig

/**
 * The texts and state of the consent screen: the GDPR dialog's header, footer and links, and its
 * labels.
 */
class CoreScreenViewModel(application: Application, appConfig: AppConfig) : ScreenViewModel,
    ScreenState {

    override val header: String = application.getString(R.string.gdpr_header)
    override val footer: String = application.getString(R.string.gdpr_footer)
    /**
     * The store's enum name, such as HUAWEI.
     */
    override val tag: String = appConfig.storeProvider.name
    override val privacyUrl: String = application.getString(R.string.pianos_www_link)
    override val termsUrl: String = privacyUrl
    override val supportEmail: String = ""
    override val supportSubject: String = application.getString(R.string.gdpr_header)

    /**
     * With no replay, an event sent while nothing collects is lost. The one-slot buffer holds one
     * event for a busy collector; tryEmit drops any further one and returns false.
     */
    override val events = MutableSharedFlow<ScreenEvent>(extraBufferCapacity = 1)
    override val navigation = emptyFlow<Navigation>()

    override fun handleEvent(event: ScreenEvent) {
        events.tryEmit(event)
    }

    override val title: String = header
    override val message: String = footer
    override val buttonText: String = application.getString(R.string.gdpr_personalized)
    override val cancelText: String = application.getString(R.string.gdpr_non_personalized)
    /**
     * Off in test mode.
     */
    override val isEnabled: Boolean = !appConfig.isTestMode
    override val state = ScreenStateValue.IDLE
    override val isBusy: Boolean = false
    override val isVisible: Boolean = true
    override val duration: Long = 0
    /**
     * Fixed at construction.
     */
    override val timeMillis: Long = System.currentTimeMillis()
}
