package app.mvp.view

import kotlinx.coroutines.v2.c

/**
 * Adds event and navigation streams to TextSource. handleEvent takes the same ScreenEvent type
 * that events carries.
 */
interface ScreenViewModel : TextSource {

    val events: c<ScreenEvent>

    val navigation: c<Navigation>

    fun handleEvent(event: ScreenEvent)
}
