/*
 * Adds event and navigation flows and an event handler to the text source.
 */
package app.mvp.view

import kotlinx.coroutines.flow.Flow

interface ScreenViewModel : TextSource {

    val events: Flow<ScreenEvent>

    val navigation: Flow<Navigation>

    fun handleEvent(event: ScreenEvent)
}
